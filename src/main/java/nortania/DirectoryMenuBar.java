package nortania;

public final class DirectoryMenuBar extends MenuBarBuilder {
  private final MenuNode root;

  public DirectoryMenuBar(ActionOwner owner) {
    dispatcher.add(createFileMenu(menu, owner));
    dispatcher.add(createCompareMenu(menu, owner));
    dispatcher.add(createViewMenu(menu, owner));
    dispatcher.add(createNavigationMenu(menu, owner));
    dispatcher.add(createWindowsMenu(menu, owner));
    dispatcher.add(createMainMenu(menu, owner));
    dispatcher.build();
    root = createLookup();
  }

  public MenuNode getRoot() {
    return root;
  }

  private MenuDefinition createFileMenu(ActionBindings bindings, ActionOwner owner) {
    final MenuDefinition mainMenu = new MenuDefinition(MenuLabels.getFile());

    addAction(mainMenu, bindings, owner);
    mainMenu.addSeparator();

    mainMenu.addAction(ActionIds.SYNCHRONIZE, owner, bindings).withIcon(
        Icons.getSynchronizeIcon(),
        SynchronizeTexts.getActionName(),
        SynchronizeTexts.getSynchronizeDescription());

    mainMenu.addSeparator();
    mainMenu.addAction(ActionIds.PROFILE, owner, bindings);
    mainMenu.addAction(ActionIds.PROFILE_SETTINGS, owner, bindings);
    mainMenu.addSeparator();

    mainMenu.addAction(ActionIds.SETTINGS, Messages.getMessage("Settings"), bindings);

    mainMenu.addSeparator();
    createOptionsMenu(mainMenu, bindings, owner);

    return mainMenu;
  }

  private MenuDefinition createCompareMenu(ActionBindings bindings, ActionOwner owner) {
    final MenuDefinition compareMenu = new MenuDefinition(MenuLabels.getEdit());

    compareMenu.addAction(ActionIds.STOP, owner, bindings).withIcon(
        Icons.getStopIcon(),
        ProgressTexts.getStopActionLabel(),
        ProgressTexts.getStopTooltip());
    compareMenu.addSeparator();

    compareMenu.addAction(ActionIds.HISTORY, owner, bindings);

    compareMenu.addSeparator();
    compareMenu.addAction(ActionIds.TAKE_LEFT, owner, bindings).withIcon(CompareImages.getTakeLeftImage(), TakeTexts.getTakeLeftLabel(), TakeTexts.getTakeLeftDescription());
    compareMenu.addAction(ActionIds.TAKE_RIGHT, owner, bindings).withIcon(CompareImages.getTakeRightImage(), TakeTexts.getTakeRightLabel(), TakeTexts.getTakeRightDescription());
    compareMenu.addAction(ActionIds.EXCLUDE, owner, bindings);
    compareMenu.addSeparator();
    compareMenu.addAction(ActionIds.DELETE, owner, bindings);

    compareMenu.addSeparator();
    compareMenu.addAction(ActionIds.COMPARE, owner, bindings).withIcon(Icons.getCompareIcon(), "Compare", "Compare selected file pair.");

    compareMenu.addSeparator();
    compareMenu.addAction(ActionIds.OPEN_LEFT, owner, bindings);
    compareMenu.addAction(ActionIds.OPEN_RIGHT, owner, bindings);
    compareMenu.addAction(ActionIds.SHOW_IN_FOLDER, owner, bindings);
    compareMenu.addAction(ActionIds.COPY_LEFT_PATH, owner, bindings);
    compareMenu.addAction(ActionIds.COPY_RIGHT_PATH, owner, bindings);
    compareMenu.addAction(ActionIds.COPY_LEFT_NAME, owner, bindings);
    compareMenu.addAction(ActionIds.COPY_RIGHT_NAME, owner, bindings);
    compareMenu.addSeparator();

    createCompareSubMenu(compareMenu, bindings, owner);

    return compareMenu;
  }

  private MenuDefinition createViewMenu(ActionBindings bindings, ActionOwner owner) {
    final MenuDefinition menu = new MenuDefinition(MenuLabels.getView());

    menu.addAction(ActionIds.RECOMPARE, owner, bindings).withIcon( Icons.getRefreshIcon(), "Recompare", "Recompares the directories." );
    menu.addSeparator();

    menu.addAction(ActionIds.VIEW_RECURSIVE, "Files From Subdirectories", bindings).addLabeledAction(Icons.getSmallViewRecursiveIcon(), "When selected, show files from subdirectories recursively.");
    menu.addAction(ActionIds.VIEW_UNCHANGED, "Unchanged Files", bindings).addLabeledAction(Icons.getSmallViewUnchangedIcon(), "When selected, unchanged files will be shown.");
    menu.addAction(ActionIds.VIEW_LEFT_ONLY, "Left-Only Files", bindings).addLabeledAction(Icons.getSmallViewLeftOnlyIcon(), "When selected, files which are only available in the left directory structure are shown.");
    menu.addAction(ActionIds.VIEW_RIGHT_ONLY, "Right-Only Files", bindings).addLabeledAction(Icons.getSmallViewRightOnlyIcon(), "When selected, files which are only available in the right directory structure are shown.");
    menu.addAction(ActionIds.VIEW_EOL_CHANGED, "Files With Different Line-Endings", bindings).addLabeledAction(Icons.getSmallViewEolChangedIcon(), "When selected, files which differ only in the line-separators will be shown.");

    ViewMenuItems.addItems(menu, bindings, owner);

    return menu;
  }

  private MenuDefinition createNavigationMenu(ActionBindings bindings, ActionOwner owner) {
    final MenuDefinition goToMenu = new MenuDefinition(MenuLabels.getGoTo());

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
