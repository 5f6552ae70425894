/*
 * Fills the compare window's menus. It adds the take-left and take-right items with images and
 * texts, the view-related items of the edit menu, and a new Go To menu with previous and next
 * change and go-to-line. The first two methods append to a given menu, while the last creates and
 * returns one.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Menu parts of the file compare window: taking changes, the View menu and the Go To menu.
 */
public final class MenuBuilders {

  public static void addStandardItems(@NotNull Menu2 menu, @NotNull ItemFactory factory, @NotNull DisplayNameProvider names) {
    // Each action gets its image, label and description, which replace the texts derived from the
    // display names.
    menu.addAction(TextCompareActions.TAKE_LEFT, names, factory)
        .withImageAndText(CompareImages.getTakeLeftImage(), EditorStrings.takeLeft(), EditorStrings.takeLeftDescription());
    menu.addAction(TextCompareActions.TAKE_RIGHT, names, factory)
        .withImageAndText(CompareImages.getTakeRightImage(), EditorStrings.takeRight(), EditorStrings.takeRightDescription());
  }

  public static void addEditItems(@NotNull Menu2 menu, @NotNull ItemFactory factory, @NotNull DisplayNameProvider names) {
    // The order and the separators set the menu layout: full-screen and view items, then syntax
    // and scroll sync, then view actions.
    AbstractWindow.addFullScreenItem(menu, factory, names);
    TextCompareActions.addViewItems(menu, factory, names);
    menu.addSeparator();
    EditorShortcuts.registerSyntaxActions(menu, factory, names);
    menu.addAction(ActionIds.VIEW_SYNCHRONIZE_SCROLLING, names, factory);
    menu.addSeparator();
    EditorShortcuts.registerViewActions(menu, factory, names);
  }

  @NotNull
  public static Menu2 addNavigateItems(@NotNull String title, @NotNull ItemFactory factory, @NotNull DisplayNameProvider names) {
    // The caller must attach the returned menu, since it isn't added to any menu here.
    Menu2 menu = new Menu2(title);
    menu.addAction(TextCompareActions.PREVIOUS_CHANGE, names, factory)
        .withImageAndText(CompareImages.getPreviousImage(), EditorStrings.previousChangeShortLabel(), EditorStrings.previousChangeDescription());
    menu.addAction(TextCompareActions.NEXT_CHANGE, names, factory)
        .withImageAndText(CompareImages.getNextImage(), EditorStrings.nextChangeTitle(), EditorStrings.nextChangeDescription());
    menu.addSeparator();
    // The go-to-line entry follows the change navigation after a separator.
    EditorShortcuts.registerGotoLine(menu, factory, names);
    return menu;
  }
}
