/*
 * Static getters for the fixed English labels and messages of the welcome window. Most of them
 * return plain literals, while a few pass their text through LabelFactory or Messages.
 */
package nortania;

public final class UiText {

    public static String getActionPrompt() {
        return "What do you want to do?";
    }

    public static String getSelectionHint() {
        return "Select the files or directories to compare, the files to merge or the profile (saved directory compare) to open.";
    }

    public static String getCompareLabel() {
        return "Compare";
    }

    public static String getMergeLabel() {
        return "3-Way Merge";
    }

    public static String getOpenProfileLabel() {
        return LabelFactory.withColon("Open Profile");
    }

    public static String getLeftLabel() {
        return "Left";
    }

    public static String getRightLabel() {
        return "Right";
    }

    /**
     * Both side labels delegate to the Left and Right getters, so changing those also changes
     * these.
     */
    public static String getFirstSideLabel() {
        return getLeftLabel();
    }

    public static String getSecondSideLabel() {
        return getRightLabel();
    }

    public static String getBaseSideLabel() {
        return "Base/Merged";
    }

    public static String getSelectProfileMessage() {
        return "Please select a profile.";
    }

    public static String getStartLabel() {
        return "Start";
    }

    public static String getExitLabel() {
        return "Exit";
    }

    /**
     * Passes the raw text from getEditDirectoriesText through Messages.get, while that method
     * returns the text unchanged.
     */
    public static String getEditDirectoriesLabel() {
        return Messages.get(getEditDirectoriesText());
    }

    public static String getEditDirectoriesText() {
        return "Edit Directories";
    }
}
