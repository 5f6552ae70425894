/*
 * Formats dates with a relative day prefix plus a time, or else with a plain date format. When a
 * time format is set, dates from today, yesterday and the five days before get a prefix such as
 * "Yesterday " or the weekday name, followed by the time. Any other date, and every date when no
 * time format is set, uses the default format. A periodic task recomputes the day boundaries after
 * midnight and notifies registered listeners on the UI thread.
 */
package nortania;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class VerboseDateFormat implements SelectionChangeListener {
    private static final Logger LOG = Log2.getLogger("sc.ui.date");
    /**
     * These three settings are read once when the class loads, so later changes are not picked up
     * by this class.
     */
    private static final boolean SHOW_TIME_ONLY_FOR_TODAY = (new ShowTimeOnlyForTodayOption()).getValue();
    private static final boolean SHOW_DAY_FOR_LAST_WEEK = (new ShowWeekdayForLastWeekOption()).getValue();
    private static final String WEEKDAY_PATTERN = (new WeekdayFormatOption()).getValue();
    private static final DateFormat WEEKDAY_FORMAT;
    private final ListenerList listeners = new ListenerList();
    private final DateFormat defaultFormat;
    private final DateFormat timeFormat;
    private long lastWeekStart;
    private long yesterdayStart;
    private long todayStart;
    private long tomorrowStart;

    static {
        SimpleDateFormat format;
        try {
            // An invalid configured pattern makes SimpleDateFormat throw; the error is logged and
            // the full weekday pattern "EEEE" is used instead.
            format = new SimpleDateFormat(WEEKDAY_PATTERN, Locale.US);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
            format = new SimpleDateFormat("EEEE", Locale.US);
        }

        WEEKDAY_FORMAT = format;
    }

    public static SelectionChangeListener create(DateTimeFormats formats) {
        DateFormat dateFormat = formats.getDateFormat();
        // Without isShowTimeForLastDays the time format stays null, so format always uses the date
        // format.
        DateFormat timeFormat = formats.isShowTimeForLastDays() ? formats.getTimeFormat() : null;
        return new VerboseDateFormat(dateFormat, timeFormat);
    }

    private VerboseDateFormat(DateFormat defaultFormat, @Nullable DateFormat timeFormat) {
        this.defaultFormat = defaultFormat;
        this.timeFormat = timeFormat;
        this.updateDayBoundaries();
        // Once a new day has started, the relative prefixes change and listeners are notified.
        DelayedAction.startPeriodic(60000L, () -> {
            // Runs every 60 seconds but does nothing until the clock reaches tomorrowStart, so
            // boundaries and listeners update within about a minute after midnight.
            if (System.currentTimeMillis() < this.tomorrowStart) {
                return;
            }
            this.updateDayBoundaries();
            SwtThreads.syncExec(() -> {
                synchronized (this.listeners) {
                    this.listeners.fire(this);
                }
            });
        });
    }

    @Override
    @NotNull
    public String format(@NotNull Date date) {
        String prefix;
        if (this.timeFormat != null && (prefix = this.relativeDayPrefix(date)) != null) {
            return prefix + this.timeFormat.format(date);
        } else {
            return this.defaultFormat.format(date);
        }
    }

    @Override
    public void onAdded(@NotNull ChangeListener4 listener) {
        synchronized (this.listeners) {
            this.listeners.add(listener);
        }
    }

    @Override
    public void onRemoved(@NotNull ChangeListener4 listener) {
        synchronized (this.listeners) {
            this.listeners.remove(listener);
        }
    }

    private void updateDayBoundaries() {
        // Fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, so todayStart becomes
        // local midnight of the current day.
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(new Date());
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        this.todayStart = calendar.getTimeInMillis();
        this.yesterdayStart = this.todayStart - 86400000L;
        // 518400000 ms is six days, so together with today the window covers seven calendar days;
        // if today is a Wednesday it starts at midnight of the previous Thursday.
        this.lastWeekStart = this.todayStart - 518400000L;
        this.tomorrowStart = this.todayStart + 86400000L;
    }

    @Nullable
    private String relativeDayPrefix(Date date) {
        long time = date.getTime();
        // Null means no prefix applies and format falls back to the default format; dates at or
        // after tomorrowStart also get null.
        if (time < this.yesterdayStart) {
            return time >= this.lastWeekStart && SHOW_DAY_FOR_LAST_WEEK ? WEEKDAY_FORMAT.format(date) + " " : null;
        } else if (time < this.todayStart) {
            return "Yesterday ";
        } else {
            // For today the prefix is empty when only the time should be shown, so the result is
            // the time alone.
            return time < this.tomorrowStart ? (SHOW_TIME_ONLY_FOR_TODAY ? "" : "Today ") : null;
        }
    }
}
