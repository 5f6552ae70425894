/*
 * Helpers for date patterns and duration text. hasValidLetters vets a pattern's letters,
 * createDateFormat builds a SimpleDateFormat and logs rejected patterns, and normalizePattern
 * rebuilds a format's own pattern with each field letter doubled once. appendDuration and
 * formatDuration both split milliseconds into days, hours, minutes, seconds and milliseconds; the
 * first writes space-padded columns into a caller's builder, the second returns at most two units.
 */
package nortania;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public final class DateUtils
{
    /**
     * Outside quotes, rejects any letter listed in allowedMultiple, a run of one letter longer
     * than four, and a letter that returns after a different one; a NUL anywhere also fails. Only
     * a different letter or a quote ends a run, so with an allowedMultiple holding neither letter
     * "yy-yy" counts as one run of four and passes, while "yyyyy" and "dd.MM.dd" fail.
     */
    public static boolean hasValidLetters(String format, String allowedMultiple)
    {
        char prevLetter = 0;
        int prevLetterCount = 0;
        Set<Character> doneLetters = new HashSet<>();
        boolean inString = false;
        for (int i = 0; i < format.length(); i++) {
            char c = format.charAt(i);
            if (c == 0) {
                return false;
            }
            if (c == '\'') {
                inString = !inString;
                prevLetterCount = 0; prevLetter = 0;
            } else if (inString) {
                // quoted text is not checked
            } else if (Character.isLetter(c)) {
                if (TextUtil.containsChar(allowedMultiple, c)) {
                    return false;
                }
                if (c == prevLetter) {
                    prevLetterCount++;
                    if (prevLetterCount > 4) {
                        return false;
                    }
                } else {
                    prevLetter = c;
                    prevLetterCount = 1;
                    if (!doneLetters.add(c)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Nullable
    public static DateFormat createDateFormat(String value)
    {
        // Returns null both for a null value and for a pattern SimpleDateFormat rejects, the
        // latter being logged.
        if (value != null) {
            try {
                return new SimpleDateFormat(value);
            } catch (IllegalArgumentException e) {
                logInvalidPattern(value, e);
                // fallthrough
            }
        }
        return null;
    }

    /**
     * The pattern argument is only tested for "yyy"; for a SimpleDateFormat the result is built
     * from the format's own pattern, and any other format returns pattern unchanged.
     */
    public static String normalizePattern(DateFormat format, String pattern)
    {
        if (format instanceof SimpleDateFormat) {
            String defaultPattern = ((SimpleDateFormat) format).toPattern();
            return expandPattern(defaultPattern, pattern != null && pattern.contains("yyy"));
        } else {
            return pattern;
        }
    }

    public static DateFormat wrapFormat(DateFormat innerFormat)
    {
        return new DelegatingDateFormat(innerFormat);
    }

    public static void appendDuration(long millis, boolean precise, StringBuilder dest)
    {
        int ms = (int) (millis % 1000L);
        long totalSeconds = millis / 1000L;
        int sec = (int) (totalSeconds % 60L);
        long totalMinutes = totalSeconds / 60L;
        int minutes = (int) (totalMinutes % 60L);
        long totalHours = totalMinutes / 60L;
        int hours = (int) (totalHours % 24L);
        int days = (int) (totalHours / 24L);
        boolean any = false;
        // Once a unit is written, any stays true and forces the smaller ones; seconds and
        // milliseconds are always written, the latter with no unit name, so 61,005 ms without
        // precise gives "1m 1s  5".
        any = appendUnit(days, 3, "d", any, precise, dest);
        any = appendUnit(hours, 2, "h", any, precise, dest);
        any = appendUnit(minutes, 2, "m", any, precise, dest);
        appendUnit(sec, 2, "s", any, precise, dest);
        appendUnit(ms, 3, "", true, precise, dest);
    }

    public static String formatDuration(long millis)
    {
        int ms = (int) (millis % 1000L);
        long totalSeconds = millis / 1000L;
        int sec = (int) (totalSeconds % 60L);
        long totalMinutes = totalSeconds / 60L;
        int minutes = (int) (totalMinutes % 60L);
        long totalHours = totalMinutes / 60L;
        int hours = (int) (totalHours % 24L);
        int days = (int) (totalHours / 24L);

        StringBuilder dest = new StringBuilder();

        int[] units = { ms, sec, minutes, hours, days };
        String[] names = { "ms", "s", "m", "h", "d" };
        int last = 0;
        // Walks from days down to milliseconds, starting at the first nonzero unit, writing one
        // more unit after it even if zero, then stopping: 3,600,000 ms gives "1h 0m", and zero
        // gives "0ms".
        for (int i = units.length; i-- > 0; ) {
            int value = units[i];
            if (last > 0 || value != 0 || i == 0) {
                if (last > 0) {
                    dest.append(' ');
                }
                dest.append(value).append(names[i]);
                if (last == 0) {
                    last = i;
                } else if (last > i) {
                    break;
                }
            }
        }
        return dest.toString();
    }

    // always allocates
    private static String expandPattern(String basicPattern, boolean longYear)
    {
        StringBuilder target = new StringBuilder(30);
        for (int i = 0, n = basicPattern.length(); i < n; i++) {
            char c = basicPattern.charAt(i);
            // The first occurrence of each field letter is written twice, or four times for a long
            // year, and later occurrences are dropped: "M/d/yy h:mm a" becomes "MM/dd/yy hh:mm a".
            if (TextUtil.containsChar("dMyHhKkms", c)) {
                if (!TextUtil.containsChar(target, c)) {
                    if (longYear && c == 'y') {
                        target.append(c).append(c);
                    }
                    target.append(c).append(c);
                }
            } else {
                target.append(c);
            }
        }
        return target.toString();
    }

    private static void logInvalidPattern(String value, IllegalArgumentException e)
    {
        Log2.getLogger("sm.settings.date").error("Invalid date-pattern '" + value + "'", e);
    }

    /**
     * A nonzero or forced value is left-padded with spaces to numDigits when precise or forced; an
     * unwritten zero becomes a blank of the same width only when precise, keeping columns aligned.
     * Returns whether the value was written.
     */
    private static boolean appendUnit(int value, int numDigits, String unitName, boolean force, boolean precise, StringBuilder dest)
    {
        if (force || value != 0) {
            String str = String.valueOf(value);
            if (precise || force) {
                for (int i = numDigits; i-- > str.length(); ) {
                    dest.append(' ');
                }
            }
            dest.append(str).append(unitName);
            return true;
        } else {
            if (precise) {
                for (int i = numDigits + unitName.length(); i-- > 0; ) {
                    dest.append(' ');
                }
            }
            return false;
        }
    }
}
