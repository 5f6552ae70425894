/*
 * Supplies labels for new-compare menu items: the methods ending in Text return the untranslated
 * key, and those ending in Label pass it through Messages.get. The directory-compare label has no
 * separate key accessor.
 */
package nortania;

public final class NewItemLabels {

    public static String getNewFileCompareLabel() {
        return Messages.get(getNewFileCompareText());
    }

    public static String getNewFileCompareText() {
        return "New File Compare";
    }

    public static String getNewMergeLabel() {
        return Messages.get(getNewMergeText());
    }

    public static String getNewMergeText() {
        return "New 3-Way Merge";
    }

    public static String getNewDirectoryCompareLabel() {
        return Messages.get("New Directory Compare");
    }
}
