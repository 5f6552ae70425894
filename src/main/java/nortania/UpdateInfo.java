/*
 * Describes an item with a label, an availability flag and a summary. isOlderThan tests whether a
 * date lies more than the given number of days, at 86,400,000 ms per day, before now.
 */
package nortania;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public interface UpdateInfo {
    @NotNull
    String getLabel();

    boolean isAvailable();

    @NotNull
    String getSummary();

    static boolean isOlderThan(@NotNull Date date, int days) {
        Date now = new Date();
        return date.before(new Date(now.getTime() - days * 86400000L));
    }
}
