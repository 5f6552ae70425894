/*
 * Supplies date, time and combined date-time formats built from patterns and a time zone kept in a
 * PropertyNode, along with a stored flag for showing times on recent days. Patterns not found in
 * the preferences are derived lazily from the SHORT styles of a locale chosen once at class load.
 * Built formats are cached until a pattern setter clears them. Each one gets the configured time
 * zone before being passed through DateUtils.wrapFormat.
 */
package nortania;

import java.text.DateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DateTimeFormats {

    /**
     * Resolved once in the static block and used only when a pattern has to be derived.
     */
    private static final Locale DEFAULT_LOCALE;
    private final PropertyNode prefs;
    @Nullable
    private String timePattern;
    @Nullable
    private String datePattern;
    @Nullable
    private String timeZoneId;
    @Nullable
    private DateFormat cachedDateFormat;
    @Nullable
    private DateFormat cachedDateTimeFormat;
    private DateFormat cachedTimeFormat;
    private TimeZone timeZone;
    private boolean showTimeForLastDays;
    
    static {
        Locale locale = Locale.getDefault( Locale.Category.FORMAT );
        // On Linux the variables are checked in the order LC_ALL, LC_TIME, LANG. The first one
        // that is set wins, even if no available locale matches it.
        if( Platform2.isLinux() ) {
            String s = System.getenv("LC_ALL" );                             
            if( s == null ) {
              s = System.getenv("LC_TIME" );                             
            }
            if( s == null ) {
              s= System.getenv("LANG" );                             
            }
            if( s != null ) {
                // For example "de_DE.UTF-8" becomes "de_DE", which equals the toString of the
                // German-Germany locale. Without a match, the JVM's FORMAT locale stays.
                String raw = TextUtil.removeSuffix( s, ".UTF-8" );
                Locale[] availableLocales = Locale.getAvailableLocales();
                for( Locale result : availableLocales ) {
                    if( raw.equals( result.toString() ) ) {
                        locale = result;
                        break;
                    }
                }
            }
        }
        DEFAULT_LOCALE = locale;
    }
    
    public DateTimeFormats( @NotNull PropertyNode prefs ) {
        this.prefs = prefs;
        // A null pattern or zone here means none was stored, and the getters derive or default it
        // on first use.
        datePattern = prefs.getString( "datePattern", null );
        timePattern = prefs.getString( "timePattern", null );
        timeZoneId = prefs.getString( "timeZone", null );
        showTimeForLastDays = prefs.getBoolean("showTimeForLastDays", true );
    }

    /**
     * Built from the combined date and time pattern, so either pattern setter clears this cache.
     */
    public DateFormat getDateFormat() {
        if( cachedDateFormat == null ) {
            cachedDateFormat = DateUtils.createDateFormat( getDateTimePattern() );
            // createDateFormat may yield null, in which case the JVM's default date-time instance
            // is used instead.
            if( cachedDateFormat == null ) {
              cachedDateFormat = DateFormat.getDateTimeInstance();
            }
            cachedDateFormat = applyTimeZone( cachedDateFormat );
        }
        return cachedDateFormat;
    }

    public DateFormat getTimeFormat() {
      if( cachedTimeFormat == null ) {
        ensureTimePattern();
        cachedTimeFormat = DateUtils.createDateFormat( timePattern );
        if( cachedTimeFormat == null ) {
          cachedTimeFormat = DateFormat.getTimeInstance();
        }
        cachedTimeFormat = applyTimeZone( cachedTimeFormat );
      }
      return cachedTimeFormat;
    }

    public String getDateTimePattern() {
        ensureDatePattern();
        ensureTimePattern();
        return datePattern + " " + timePattern;
    }

    public String getDatePattern() {
        ensureDatePattern();
        return datePattern;
    }
    
    /**
     * Clearing the caches makes the next getter rebuild its format from the new pattern. The value
     * is also written back to the preferences.
     */
    public void setDatePattern( final String s ) {
        datePattern = s;
        cachedDateTimeFormat = null;
        cachedDateFormat = null;
        prefs.setString( "datePattern", s );
    }

    public String getTimePattern() {
        ensureTimePattern();
        return timePattern;
    }
    
    /**
     * The combined format embeds the time pattern, so both caches are dropped.
     */
    public void setTimePattern( final String s ) {
        timePattern = s;
        cachedDateFormat = null;
        cachedTimeFormat = null;
        prefs.setString( "timePattern", s );
    }

    public boolean isShowTimeForLastDays() {
        return showTimeForLastDays;
    }
    
    public void setShowTimeForLastDays( final boolean show ) {
        showTimeForLastDays = show;
        prefs.setBoolean( "showTimeForLastDays", show );
    }
    
    private void ensureTimePattern() {
        if( timePattern == null ) {
            DateFormat instance = DateFormat.getTimeInstance( DateFormat.SHORT, DEFAULT_LOCALE );
            // The pattern comes from DateUtils.normalizePattern, given the locale's SHORT time
            // instance and the literal "HH:mm:ss". Once set, it is never derived again.
            String pattern = DateUtils.normalizePattern( instance, "HH:mm:ss" );
            timePattern = pattern;
        }
    }

    private void ensureDatePattern() {
        if( datePattern == null ) {
            DateFormat instance = DateFormat.getDateInstance( DateFormat.SHORT, DEFAULT_LOCALE );
            String pattern = DateUtils.normalizePattern( instance, "yyyy-MM-dd" );
            datePattern = pattern;
        }
    }

    private DateFormat applyTimeZone( final DateFormat cDateFormat ) {
        cDateFormat.setTimeZone( getTimeZone() );
        return DateUtils.wrapFormat( cDateFormat );
    }

    /**
     * Resolved once and never reset. A null or empty id selects the JVM default zone; otherwise
     * TimeZone.getTimeZone is used, which returns GMT for an id it does not recognize.
     */
    private TimeZone getTimeZone() {
        if( timeZone == null ) {
            if( timeZoneId == null ) {
                timeZoneId = "";
            }
            if( timeZoneId.length() > 0 ) {
                timeZone = TimeZone.getTimeZone( timeZoneId );
            } else {
                timeZone = TimeZone.getDefault();
            }
        }
        return timeZone;
    }
    
}
