/*
 * Static helpers that each add a fixed group of action entries to a Menu2, using the given item
 * factory and display name provider. The caller decides which groups to add and in what order.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Entries of the Go To menu of the directory compare window: the file filter, the file selection and the
 * changes and lines of the file preview.
 */
public final class GoToMenuItems {

  public static void addFileActions(@NotNull Menu2 menu, @NotNull ItemFactory factory, @NotNull DisplayNameProvider names) {
    // One entry: the action that moves focus to the search field.
    menu.addAction(ActionIds.FOCUS_SEARCH, names, factory);
  }

  public static void addViewActions(@NotNull Menu2 menu, @NotNull ItemFactory factory, @NotNull DisplayNameProvider names) {
    // Two entries, for selecting all files and selecting the non-equal ones.
    menu.addAction(ActionIds.SELECT_ALL_FILES, names, factory);
    menu.addAction(ActionIds.SELECT_NON_EQUAL, names, factory);
  }

  public static void addCompareActions(@NotNull Menu2 menu, @NotNull ItemFactory factory, @NotNull DisplayNameProvider names) {
    // addAction returns an object whose withImageAndText call replaces the entry's image, label
    // and description with the shared compare arrow images and editor strings.
    menu.addAction(TextCompareActions.PREVIOUS_CHANGE, names, factory)
        .withImageAndText(CompareImages.getPreviousImage(), EditorStrings.previousChangeShortLabel(), EditorStrings.previousChangeDescription());
    menu.addAction(TextCompareActions.NEXT_CHANGE, names, factory)
        .withImageAndText(CompareImages.getNextImage(), EditorStrings.nextChangeTitle(), EditorStrings.nextChangeDescription());
  }

  public static void addNavigationActions(@NotNull Menu2 menu, @NotNull ItemFactory factory, @NotNull DisplayNameProvider names) {
    // The go-to-line entry is set up by EditorShortcuts rather than here.
    EditorShortcuts.registerGotoLine(menu, factory, names);
  }
}
