/*
 * Builds the directory comparison window's menu bar, with file, edit, view, go-to and further
 * menus. The constructor adds each menu to the inherited dispatcher as a contributor and updates
 * them all. After that it builds the item lookup that the find action receives as its root. Each
 * menu adds action ids with optional icon, label and tooltip; an id only works once an action is
 * bound to it elsewhere.
 */
package nortania;

public final class DirectoryMenuBar extends AbstractMenuProvider {
  private final MenuItemNamer root;

  public DirectoryMenuBar(DisplayNameProvider owner) {
    // The inherited menu field is passed as the item factory for every menu. The order of these
    // calls sets the order in which the menus are contributed.
    dispatcher.addContributor(createFileMenu(menu, owner));
    dispatcher.addContributor(createCompareMenu(menu, owner));
    dispatcher.addContributor(createViewMenu(menu, owner));
    dispatcher.addContributor(createNavigationMenu(menu, owner));
    dispatcher.addContributor(createWindowsMenu(menu, owner));
    dispatcher.addContributor(createMainMenu(menu, owner));
    // All contributors are updated before the lookup is built, so the lookup covers every menu
    // added above.
    dispatcher.updateAll();
    root = createLookup();
  }

  /**
   * Returns the lookup built at the end of the constructor; it does not change afterwards.
   */
  public MenuItemNamer getRoot() {
    return root;
  }

  private Menu2 createFileMenu(ItemFactory bindings, DisplayNameProvider owner) {
    final Menu2 mainMenu = new Menu2(MenuLabels.getFile());

    // Shared items come first, and synchronize sits between two separators below them.
    addSharedItems(mainMenu, bindings, owner);
    mainMenu.addSeparator();

    mainMenu.addAction(ActionIds.SYNCHRONIZE, owner, bindings).withImageAndText(
        FileCompareIcons.getSynchronizeIcon(),
        SynchronizeTexts.getActionName(),
        SynchronizeTexts.getSynchronizeDescription());

    mainMenu.addSeparator();
    mainMenu.addAction(ActionIds.PROFILE, owner, bindings);
    mainMenu.addAction(ActionIds.PROFILE_SETTINGS, owner, bindings);
    mainMenu.addSeparator();

    // The settings entry takes a plain translated label and adds no icon.
    mainMenu.addLabeledAction(ActionIds.SETTINGS, Messages.get("Settings"), bindings);

    mainMenu.addSeparator();
    // Standard items close the file menu, after the last separator.
    addStandardItems(mainMenu, bindings, owner);

    return mainMenu;
  }

  private Menu2 createCompareMenu(ItemFactory bindings, DisplayNameProvider owner) {
    // This menu carries the Edit label but holds the compare and sync operations: stop, history,
    // take left/right, exclude, delete, compare and the open/copy entries.
    final Menu2 compareMenu = new Menu2(MenuLabels.getEdit());

    compareMenu.addAction(ActionIds.STOP, owner, bindings).withImageAndText(
        FileCompareIcons.getStopIcon(),
        StatusLabels.stopActionLabel(),
        StatusLabels.stopTooltip());
    compareMenu.addSeparator();

    compareMenu.addAction(ActionIds.HISTORY, owner, bindings);

    compareMenu.addSeparator();
    compareMenu.addAction(ActionIds.TAKE_LEFT, owner, bindings).withImageAndText(CompareImages.getTakeLeftImage(), EditorStrings.takeLeft(), EditorStrings.takeLeftDescription());
    compareMenu.addAction(ActionIds.TAKE_RIGHT, owner, bindings).withImageAndText(CompareImages.getTakeRightImage(), EditorStrings.takeRight(), EditorStrings.takeRightDescription());
    compareMenu.addAction(ActionIds.EXCLUDE, owner, bindings);
    compareMenu.addSeparator();
    // Delete is set apart by separators from the take and exclude entries above it.
    compareMenu.addAction(ActionIds.DELETE, owner, bindings);

    compareMenu.addSeparator();
    compareMenu.addAction(ActionIds.COMPARE, owner, bindings).withImageAndText(FileCompareIcons.getCompareIcon(), "Compare", "Compare selected file pair.");

    compareMenu.addSeparator();
    compareMenu.addAction(ActionIds.OPEN_LEFT, owner, bindings);
    compareMenu.addAction(ActionIds.OPEN_RIGHT, owner, bindings);
    compareMenu.addAction(ActionIds.SHOW_IN_FOLDER, owner, bindings);
    compareMenu.addAction(ActionIds.COPY_LEFT_PATH, owner, bindings);
    compareMenu.addAction(ActionIds.COPY_RIGHT_PATH, owner, bindings);
    compareMenu.addAction(ActionIds.COPY_LEFT_NAME, owner, bindings);
    compareMenu.addAction(ActionIds.COPY_RIGHT_NAME, owner, bindings);
    compareMenu.addSeparator();

    // Optional items are appended last, after the final separator.
    addOptionalItems(compareMenu, bindings, owner);

    return compareMenu;
  }

  private Menu2 createViewMenu(ItemFactory bindings, DisplayNameProvider owner) {
    final Menu2 menu = new Menu2(MenuLabels.getView());

    // Recompare leads the view menu, above the filter toggles.
    menu.addAction(ActionIds.RECOMPARE, owner, bindings).withImageAndText( FileCompareIcons.getRefreshIcon(), "Recompare", "Recompares the directories." );
    menu.addSeparator();

    // Each filter toggle gets a fixed label, a small icon and a tooltip; these ids are bound to
    // the ViewFilterActions toggles.
    menu.addLabeledAction(ActionIds.VIEW_RECURSIVE, "Files From Subdirectories", bindings).withImage(FileCompareIcons.getSmallViewRecursiveIcon(), "When selected, show files from subdirectories recursively.");
    menu.addLabeledAction(ActionIds.VIEW_UNCHANGED, "Unchanged Files", bindings).withImage(FileCompareIcons.getSmallViewUnchangedIcon(), "When selected, unchanged files will be shown.");
    menu.addLabeledAction(ActionIds.VIEW_LEFT_ONLY, "Left-Only Files", bindings).withImage(FileCompareIcons.getSmallViewLeftOnlyIcon(), "When selected, files which are only available in the left directory structure are shown.");
    menu.addLabeledAction(ActionIds.VIEW_RIGHT_ONLY, "Right-Only Files", bindings).withImage(FileCompareIcons.getSmallViewRightOnlyIcon(), "When selected, files which are only available in the right directory structure are shown.");
    menu.addLabeledAction(ActionIds.VIEW_EOL_CHANGED, "Files With Different Line-Endings", bindings).withImage(FileCompareIcons.getSmallViewEolChangedIcon(), "When selected, files which differ only in the line-separators will be shown.");

    // The full-screen entry follows the filter toggles.
    AbstractWindow.addFullScreenItem(menu, bindings, owner);

    return menu;
  }

  private Menu2 createNavigationMenu(ItemFactory bindings, DisplayNameProvider owner) {
    // The go-to menu is filled from helper groups, with separators between the compare, navigation
    // and view navigation groups.
    final Menu2 goToMenu = new Menu2(MenuLabels.getGoTo());

    GoToMenuItems.addFileActions(goToMenu, bindings, owner);
    GoToMenuItems.addViewActions(goToMenu, bindings, owner);

    goToMenu.addSeparator();
    GoToMenuItems.addCompareActions(goToMenu, bindings, owner);

    goToMenu.addSeparator();
    GoToMenuItems.addNavigationActions(goToMenu, bindings, owner);

    goToMenu.addSeparator();
    ViewNavigation.registerViewActions(goToMenu, bindings, owner);

    return goToMenu;
  }
}
