/*
 * Builds the viewer's action resolver and menu bar. File holds refresh and close with a separator
 * between them, Edit holds find and find next, and View holds the hex toggle. Every item binds to
 * one DefaultActionResolver. registerHexMenu separately registers the hex toggle's name, category
 * and shortcut, and passes null as the second shortcut argument.
 */
package nortania;

public final class ViewerMenu {
    private final DefaultActionResolver actionSet;
    private final ActionContributions menuBar;

    public static void registerHexMenu(ResourceNameMap resolver) {
        final String contextName = "File Manager/Viewer";
        resolver.register(
            ViewerActions.TOGGLE_HEX,
            "View Hex"
        ).setCategory(
            contextName).setShortcuts(Shortcut.of(KeyModifiers.primaryModifier, 72), null
        );
    }

    public ViewerMenu(ApplicationContext context) {
        actionSet = new DefaultActionResolver();

        // File and Edit items take their display names from this provider, while the View item
        // uses the fixed label "Hex".
        DisplayNameProvider resolver = context.getConfig().getTarget();
        menuBar = new ActionContributions();
        menuBar.addContributor(buildFileMenu(resolver));
        menuBar.addContributor(buildEditMenu(resolver));
        menuBar.addContributor(buildViewMenu());
    }

    public ActionResolver getActionSet() {
        return actionSet;
    }

    public ActionContributions getMenuBar() {
        return menuBar;
    }

    private Menu2 buildFileMenu(DisplayNameProvider resolver) {
        Menu2 menu = new Menu2("File");
        menu.addAction(ActionMenuController.REFRESH, resolver, actionSet);
        menu.addSeparator();
        menu.addAction(AbstractWindow.CLOSE_ICON, resolver, actionSet);
        return menu;
    }

    private Menu2 buildEditMenu(DisplayNameProvider resolver) {
        Menu2 menu = new Menu2("Edit");
        menu.addAction(EditorShortcuts.searchFindAction, resolver, actionSet);
        menu.addAction(EditorShortcuts.searchNextAction, resolver, actionSet);
        return menu;
    }

    private Menu2 buildViewMenu() {
        Menu2 menu = new Menu2("View");
        menu.addLabeledAction(ViewerActions.TOGGLE_HEX, "Hex", actionSet);
        return menu;
    }
}
