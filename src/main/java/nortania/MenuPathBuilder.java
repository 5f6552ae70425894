/*
 * Walks a popup menu tree and reports each action with its full menu path to onAction. While a
 * menu's children are visited, its title sits on a stack as "title | ", and it is popped
 * afterwards, so a path reads like "File | Export | Save as". buildActionMap runs a MenuMapBuilder
 * over the popup contributions and returns the map from action key to path. When a prefix is
 * given, menu titles and action names are translated before they are joined.
 */
package nortania;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * build a map containing the menu paths of the actions of the popup menu
 */
public abstract class MenuPathBuilder extends RecursiveMenuVisitor {
    static final Logger log = Log2.getLogger("q.menuStructure");
    /**
     * Stack of "title | " segments for the currently open menus, outermost first; visitMenu keeps
     * each push matched with a pop.
     */
    private final List pathParts = new ArrayList();
    private final SearchNameProvider namer;
    private final @Nullable
    String prefix;

    /**
     * called for each action with its full menu path
     */
    protected abstract void onAction(String pathName, ResourceKey action);

    public static Map buildActionMap(ActionContributions actionContributions, SearchNameProvider namer, @Nullable String prefix) {
        Map actionIds = new HashMap();
        Map actionsById = new HashMap();
        MenuMapBuilder mapBuilder = new MenuMapBuilder(namer, prefix, actionIds, actionsById);
        // Only the action-to-path map is returned; the reverse map serves to log duplicate paths
        // while the tree is walked.
        actionContributions.contributeToPopup(mapBuilder);
        return actionIds;
    }

    protected MenuPathBuilder(@NotNull SearchNameProvider namer, @Nullable String prefix) {
        this.namer = namer;
        // A non-null prefix is turned into a window key once here, and that key is then used for
        // every translation.
        this.prefix = prefix != null ? AbstractWindow.buildWindowKey(prefix) : null;
    }

    @Override
    public void visitAction(@NotNull ResourceKey action) {
        StringBuilder path = new StringBuilder();
        // Joins the open menu segments; at top level the list is empty and the path is only the
        // action name.
        for (String part : (List<String>) pathParts) {
            path.append(part);
        }
        String name = namer.getDisplayName(action);
        // A display name ending in the ellipsis marker loses that suffix, so the path does not
        // depend on whether the item opens a dialog.
        if (name.endsWith(Messages.ellipsis)) {
            name = name.substring(0, name.length() - Messages.ellipsis.length());
        }
        // Translation runs only with a prefix; the action key's value is passed along with the
        // display name.
        if (prefix != null) {
            name = Translations.translateKey(action.getValue(), name, false, UiComponentType.menuItem, prefix, null, false);
        }
        path.append(name);
        onAction(path.toString(), action);
    }

    @Override
    public void visitMenu(@NotNull Menu2 menu) {
        String name = menu.getTitle();
        // Titles are translated only when both a title and a prefix exist; the trailing marker is
        // split off first so it is not passed to translation.
        if (name != null && prefix != null) {
            Pair pair = splitSuffix(name);
            name = Translations.translateKey(null, (String) pair.first, false, UiComponentType.menu, prefix, null, true)
                    + (String) pair.second;
        }
        pathParts.add(name + " | ");
        super.visitMenu(menu);
        // Popping after the children keeps this title out of the paths of sibling menus.
        pathParts.remove(pathParts.size() - 1);
    }

    /**
     * if the name ends with " &#9776;" or " &#9636;", cut off that suffix and return it together with the
     * first part
     */
    private static Pair splitSuffix(@NotNull String name) {
        if (name.endsWith(" \u2630")) {
            return new Pair(name.substring(0, name.length() - " \u2630".length()), " \u2630");
        } else if (name.endsWith(" \u25A4")) {
            return new Pair(name.substring(0, name.length() - " \u25A4".length()), " \u25A4");
        } else {
            return new Pair(name, "");
        }
    }

}
