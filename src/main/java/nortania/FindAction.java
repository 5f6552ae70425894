/*
 * Opens a popup for searching commands. Each execute builds a fresh ActionSearchMenu and
 * FindActionPopup over the same catalog, while the results list and history holder belong to the
 * action and persist from one opening to the next. The static fields give the resource key, title
 * and shortcut for this command.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;

public final class FindAction extends Action {
    public static final ResourceKey FIND_ACTION;
    public static final String FIND_COMMAND_TITLE;
    public static final Shortcut FIND_SHORTCUT;
    private final ValueHolder history;
    private final List searchResults;
    private final ActionCatalog searchSource;
    private final WindowPlacementProvider options;
    private final ShellProvider context;

    static {
        FIND_ACTION = ResourceKey.of("findAction");
        FIND_COMMAND_TITLE = Messages.get("Find Command");
        FIND_SHORTCUT = Shortcut.of(KeyModifiers.primaryModifier + 0x20000, 80);
    }

    public FindAction(ActionRegistry2 registry, MenuItemNamer namer, WindowPlacementProvider options, ShellProvider context) {
        // Wraps the registry and namer in an ActionCatalogImpl that serves as the search source.
        this(new ActionCatalogImpl(registry, namer), options, context);
    }

    public FindAction(ActionCatalog searchSource, WindowPlacementProvider options, ShellProvider context) {
        this.history = new ValueHolder();
        this.searchResults = new ArrayList<>();
        this.searchSource = searchSource;
        this.options = options;
        this.context = context;
    }

    @Override
    protected void execute() {
        ActionSearchMenu menu = new ActionSearchMenu(this.searchSource, this.searchResults, this.history);
        FindActionPopup dialog = new FindActionPopup("scFindAction", "Find Command", menu, this.context);
        // The popup's placement is stored under "findAction" through the given options.
        dialog.setPlacement("findAction", 400, this.options);
        dialog.open(JobCallback.NONE);
    }
}
