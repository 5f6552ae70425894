/*
 * Supplies the fixed English strings used by the update dialogs and actions. Most methods return
 * constants. The two title methods pass a label through Messages.get, and getLastCheckMessage
 * formats the date with the caller's DateFormat.
 */
package nortania;

import java.text.DateFormat;
import java.util.Date;

public class UpdateTexts {
    /**
     * The label text itself is what gets passed to Messages.get, so changing the label changes
     * that argument.
     */
    public static String getCheckNewVersionTitle() {
        return Messages.get(getCheckNewVersionLabel());
    }

    public static String getCheckLatestBuildTitle() {
        return Messages.get(getCheckLatestBuildLabel());
    }

    public static String getCheckNewVersionLabel() {
        return "Check for New Version";
    }

    public static String getCheckLatestBuildLabel() {
        return "Check for Latest Build";
    }

    public static String getCheckNewVersionAction() {
        return "Check for New Version";
    }

    /**
     * The date text comes entirely from the caller's format; only the fixed sentence around it is
     * added.
     */
    public static String getLastCheckMessage(Date lastCheckDate, DateFormat format) {
        return "The last check was performed on " + format.format(lastCheckDate) + ".";
    }

    public static String getAutoDownloadLabel() {
        return "Automatically download program updates";
    }

    public static String getDownloadLatestBuildQuestion() {
        return "Do you want to download the latest build?";
    }

    public static String getLatestBuildNote() {
        return "Only use the latest build if requested by the support team.";
    }

    public static String getLatestBuildButton() {
        return "Get Latest Build";
    }

    public static String getUpgradeButton() {
        return "Upgrade";
    }
}
