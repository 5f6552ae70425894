/*
 * Supplies the fixed English labels and descriptions of the text editor: the find and replace
 * dialog, the go-to-line dialog, the message for a file too large to show, and the commands that
 * take a side of a change or move between changes. Each method returns a constant text except
 * getLargeFileMessage, which puts a formatted byte count into its text.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Labels and descriptions of the text editor: search and replace, go to line, taking and navigating changes.
 */
public final class EditorStrings {

  public static String caseSensitive() {
    return "Case sensitive";
  }

  public static String regexSearch() {
    return "Regular expression";
  }

  public static String textToFind() {
    return "Text to find";
  }

  public static String replaceWith() {
    return "Replace with";
  }

  /**
   * EditorShortcuts uses this label, with an ellipsis added, as the name of the replace action.
   */
  public static String replace() {
    return "Replace";
  }

  public static String findAndReplace() {
    return "Find and Replace";
  }

  /**
   * EditorShortcuts.addSearchMenu uses this and nextFindLabel as the names of the find-previous
   * and find-next actions.
   */
  public static String previousFindLabel() {
    return "Find Previous";
  }

  public static String nextFindLabel() {
    return "Find Next";
  }

  public static String goToLineTitle() {
    return "Go to Line";
  }

  public static String lineNumber() {
    return "Line number";
  }

  @NotNull
  public static String getLargeFileMessage(int limit) {
    // The limit is formatted by TextUtil.formatCount before it is put into the sentence.
    return "The file is too large to be shown completely (more than " + TextUtil.formatCount(limit) + " bytes).";
  }

  public static String takeLeft() {
    return "Take Left";
  }

  public static String takeLeftDescription() {
    return "Take the left side of the selected changes.";
  }

  public static String takeRight() {
    return "Take Right";
  }

  public static String takeRightDescription() {
    return "Take the right side of the selected changes.";
  }

  public static String previousChangeShortLabel() {
    return "Previous";
  }

  public static String previousChangeDescription() {
    return "Go to the previous change.";
  }

  public static String nextChangeTitle() {
    return "Next";
  }

  public static String nextChangeDescription() {
    return "Go to the next change.";
  }
}
