package nortania;

public final class NewItemLabels {

    public static String getNewFileCompareLabel() {
        return Messages.localize(getNewFileCompareText());
    }

    public static String getNewFileCompareText() {
        return "New File Compare";
    }

    public static String getNewMergeLabel() {
        return Messages.localize(getNewMergeText());
    }

    public static String getNewMergeText() {
        return "New 3-Way Merge";
    }

    public static String getNewDirectoryCompareLabel() {
        return Messages.localize("New Directory Compare");
    }
}
