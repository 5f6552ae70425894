/*
 * Assembles the application menus. The constructor builds six menus and registers each as a
 * contributor on the dispatcher. It then refreshes all contributors and applies the initial menu
 * states, and only after that creates the item-name lookup that the getter exposes.
 */
package nortania;

public final class MainMenu extends AbstractMenuProvider {
  private final MenuItemNamer menu2;

  public MainMenu(final DisplayNameProvider displayNameProvider) {
    dispatcher.addContributor(buildFileMenu(menu, displayNameProvider));
    dispatcher.addContributor(buildNavigateMenu(menu, displayNameProvider));
    dispatcher.addContributor(buildHelpMenu(menu, displayNameProvider));
    dispatcher.addContributor(buildContextMenu(menu, displayNameProvider));
    dispatcher.addContributor(createWindowsMenu(menu, displayNameProvider));
    dispatcher.addContributor(createMainMenu(menu, displayNameProvider));

    // Runs once, after all six contributors are registered, so the refresh and the initial states
    // cover every menu.
    dispatcher.updateAll();
    MenuStates.apply(false, menu, displayNameProvider);
    this.menu2 = createLookup();
  }

  public MenuItemNamer getMenu2() {
    return menu2;
  }

  /**
   * Builds the menu labelled File: shared items, then open, the three save actions, reload and
   * HTML export, and last the standard items, with separators between the groups. Save and Save
   * All use the same image.
   */
  private Menu2 buildFileMenu(final ItemFactory menu, final DisplayNameProvider displayNameProvider) {
    final Menu2 fileMenu = new Menu2(MenuLabels.getFile());
    addSharedItems(fileMenu, menu, displayNameProvider);
    fileMenu.addSeparator();

    fileMenu.addLabeledAction(ActionIds.OPEN_FILE, Messages.get("Open"), menu);

    fileMenu.addAction(ActionIds.SAVE_FILE, displayNameProvider, menu).withImageAndText(CompareImages.getSaveImage(), "Save", "Save the current file.");
    fileMenu.addAction(ActionIds.SAVE_AS, displayNameProvider, menu);
    fileMenu.addAction(ActionIds.SAVE_ALL, displayNameProvider, menu).withImageAndText(CompareImages.getSaveImage(), MenuLabels.getSaveAll(), MenuLabels.getSaveAllDescription());

    fileMenu.addAction(ActionIds.RELOAD_FILE, displayNameProvider, menu).withImageAndText(FileCompareIcons.getRefreshIcon(), "Reload", "Reload files from disk.");
    fileMenu.addAction(ActionIds.EXPORT_HTML, displayNameProvider, menu);

    fileMenu.addSeparator();
    addStandardItems(fileMenu, menu, displayNameProvider);
    return fileMenu;
  }

  /**
   * Builds the menu labelled Edit from four groups split by separators: edit actions, search
   * actions (registered with the flag set to true), standard items, and optional items.
   */
  private Menu2 buildNavigateMenu(final ItemFactory menu, final DisplayNameProvider displayNameProvider) {
    final Menu2 editMenu = new Menu2(MenuLabels.getEdit());
    EditorShortcuts.registerEditActions(editMenu, menu, displayNameProvider);
    editMenu.addSeparator();
    EditorShortcuts.registerSearchActions(editMenu, true, menu, displayNameProvider);
    editMenu.addSeparator();
    MenuBuilders.addStandardItems(editMenu, menu, displayNameProvider);
    editMenu.addSeparator();
    addOptionalItems(editMenu, menu, displayNameProvider);
    return editMenu;
  }

  /**
   * Builds the menu labelled View, filled only by the shared edit-item builder.
   */
  private Menu2 buildHelpMenu(final ItemFactory menu, final DisplayNameProvider displayNameProvider) {
    final Menu2 viewMenu = new Menu2(MenuLabels.getView());
    MenuBuilders.addEditItems(viewMenu, menu, displayNameProvider);
    return viewMenu;
  }

  /**
   * Returns a menu under the go-to label, built entirely by the shared navigate-item builder.
   */
  private Menu2 buildContextMenu(final ItemFactory menu, final DisplayNameProvider displayNameProvider) {
    return MenuBuilders.addNavigateItems(MenuLabels.getGoTo(), menu, displayNameProvider);
  }
}
