/*
 * Builds menus from action ids and hands them to windows or SWT menus. Subclasses call the
 * protected builders, which register each entry through an ItemFactory and a DisplayNameProvider,
 * while the two final fields hold the action resolver and the contributions to place. show fills a
 * fresh HandlerRegistry from an optional window's state before contributing to a shell, and
 * showInMenu contributes into an existing SWT menu with no registry. Several entries are skipped
 * on Mac, and debug entries appear only when Debug.updateCheckSelf is set; ActionBinder guards the
 * matching handler bindings with the same checks.
 */
package nortania;

import java.util.Map;

import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractMenuProvider {

    /**
     * Returned by getMenu, and passed with dispatcher to MenuPathBuilder in createLookup.
     */
    protected final DefaultActionResolver menu = new DefaultActionResolver();
    protected final ActionContributions dispatcher = new ActionContributions();

    protected AbstractMenuProvider() {
    }

    @NotNull
    public final ActionResolver getMenu() {
        return menu;
    }

    public final void show(@NotNull ActionRegistry2 itemFactory, @Nullable ManagedWindow restorable, @NotNull Shell shell) {
        HandlerRegistry handlerRegistry = new HandlerRegistry();
        if (restorable != null) {
            // The registry is created per call, so state saved here reaches only this one
            // contribution; with no window it stays as constructed.
            restorable.saveState(handlerRegistry);
        }
        dispatcher.contributeToShell(itemFactory, handlerRegistry, shell);
    }

    /**
     * The parameter menu hides the field of the same name, so the SWT Menu is the target here;
     * null is passed where show passes its registry.
     */
    public final void showInMenu(@NotNull Menu menu, ActionRegistry2 itemFactory) {
        dispatcher.addToMenu(itemFactory, null, menu);
    }

    protected final void addSharedItems(@NotNull Menu2 menu, ItemFactory itemManager, DisplayNameProvider commandLookup) {
        menu.addAction(ActionIds.ABOUT_PRODUCT, commandLookup, itemManager);
        menu.addAction(ActionIds.MANAGE_PROFILES, commandLookup, itemManager);
        menu.addAction(ActionIds.CHECK_FOR_UPDATES, commandLookup, itemManager);
        menu.addAction(ActionIds.NEW_FILE_MANAGER, commandLookup, itemManager);
    }

    /**
     * The close item comes from AbstractWindow; Exit is left off on Mac.
     */
    protected final void addStandardItems(@NotNull Menu2 menu, ItemFactory itemManager, DisplayNameProvider commandLookup) {
        AbstractWindow.addCloseItem(menu, itemManager, commandLookup);

        if (!Platform2.isMac()) {
            menu.addAction(ActionIds.EXIT, commandLookup, itemManager);
        }
    }

    protected final void addOptionalItems(@NotNull Menu2 menu, ItemFactory itemManager, DisplayNameProvider commandLookup) {
        if (!Platform2.isMac()) {
            menu.addAction(ActionIds.PREFERENCES, commandLookup, itemManager);
        }
    }

    /**
     * Builds the Window menu from AbstractWindow's items and tags it with the id "windows".
     */
    @NotNull
    protected final Menu2 createWindowsMenu(ItemFactory itemManager, DisplayNameProvider commandLookup) {
        Menu2 windows = new Menu2(MenuLabels.getWindow());
        AbstractWindow.addWindowItems(windows, itemManager, commandLookup);
        windows.appendId("windows");
        return windows;
    }

    /**
     * Builds the menu labeled by MenuLabels.getHelp, in groups split by separators: documentation
     * (off Mac) and find, support, license purchase and entry, then help with license agreement
     * and about off Mac, and a debug group only when Debug.updateCheckSelf is true.
     */
    @NotNull
    protected final Menu2 createMainMenu(ItemFactory itemManager, DisplayNameProvider commandLookup) {
        Menu2 help = new Menu2(MenuLabels.getHelp());
        if (!Platform2.isMac()) {
            help.addAction(ActionIds.DOCUMENTATION, commandLookup, itemManager);
        }
        help.addAction(FindAction.FIND_ACTION, commandLookup, itemManager);
        help.addSeparator();
        help.addAction(ActionIds.CONTACT_SUPPORT, commandLookup, itemManager);
        help.addSeparator();
        help.addAction(ActionIds.BUY_LICENSE, commandLookup, itemManager);
        help.addAction(ActionIds.ENTER_LICENSE, commandLookup, itemManager);
        help.addSeparator();
        help.addAction(ActionIds.OPEN_HELP, commandLookup, itemManager);

        if (!Platform2.isMac()) {
            help.addAction(ActionIds.LICENSE_AGREEMENT, commandLookup, itemManager);
            help.addAction(ActionIds.ABOUT, commandLookup, itemManager);
        }

        if (Debug.updateCheckSelf) {
            help.addSeparator();
            help.addAction(ActionIds.DEBUG_UPDATE_INSTALLATION, commandLookup, itemManager);
            help.addAction(ActionIds.DEBUG_THROW_EXCEPTION, commandLookup, itemManager);
        }
        return help;
    }

    @NotNull
    protected final MenuItemNamer createLookup() {
        // The action map is built once per createLookup call from dispatcher and menu; the
        // returned namer only casts the map's value for each key to String.
        final Map map = MenuPathBuilder.buildActionMap(dispatcher, menu, null);
        return new MenuItemNamer() {
            @Override
            @NotNull
            public String getMenuItemName(@NotNull ResourceKey key) {
                return (String) map.get(key);
            }
        };
    }
}
