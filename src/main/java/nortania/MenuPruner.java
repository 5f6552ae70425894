package nortania;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * cleanup a menu.
 * <p>
 * cleanup rules:
 * - do not leave two separators in sequence, nor leading or trailing separators
 * - remove submenus without items
 */
final class MenuPruner extends MenuVisitor {
    final Menu2 root;

    MenuPruner(Menu2 root) {
        this.root = root;
    }

    /**
     * items to be removed from the menu
     */
    private final List collected = new ArrayList();
    private boolean collectItems = true;
    private MenuItem2 lastSeparator;

    @Override
    public void visitAction(@NotNull ResourceKey action) {
        collectItems = false;
        lastSeparator = null;
    }

    @Override
    public void visitSeparator() {
        MenuItem2 item = getCurrent();
        if (collectItems) {
            // this is before the first item or directly after a previous separator
            collected.add(item);
        } else {
            lastSeparator = item;
        }
        collectItems = true;
    }

    @Override
    public void visitMenu(@NotNull Menu2 submenu) {
        if (submenu.itemCount() > 0) {
            collectItems = false;
            lastSeparator = null;
        } else {
            for (MenuItem2 it : (List<MenuItem2>) root.items) {
                if (it instanceof SubMenuItem && ((SubMenuItem) it).getMenu() == submenu) {
                    collected.add(it);
                }
            }
        }
    }

    @Override
    public void visitId(@NotNull String id) {
        collectItems = false;
        lastSeparator = null;
    }

    protected void removeCollected() {
        root.items.removeAll(collected);
        if (lastSeparator != null) {
            root.items.remove(lastSeparator);
        }
    }
}
