/*
 * Builds an SWT menu lazily: the Menu comes from a supplier only when an item, separator or
 * submenu first needs it, so a submenu that receives nothing is never created. A requested
 * separator stays pending and is only added before the next content, which keeps separators from
 * leading or trailing a menu. Items and cascades are registered with a MnemonicAssigner that flush
 * tells to assign.
 */
package nortania;

import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

public final class MenuBuilder2 {
    private static final Logger LOG = Log2.getLogger("q.menuStructure");
    private final MnemonicAssigner menuListener;
    private final Supplier menuSupplier;
    /**
     * Null until getOrCreateMenu first calls the supplier, then cached.
     */
    private Menu menu;
    private boolean separatorPending;

    @NotNull
    public static Menu addSubMenu(final String item1, final Menu label, final MnemonicAssigner parent) {
        final Menu text = new Menu(label);
        final MenuItem action = new MenuItem(label, SWT.CASCADE);

        action.setText(Translations.translateRequired(item1, UiComponentType.menu, label.getParent()));
        action.setMenu(text);
        parent.addMenuItem(action);

        return text;
    }

    public MenuBuilder2(@NotNull final Supplier menuSupplier) {
        menuListener = MnemonicAssigner.create();
        this.menuSupplier = menuSupplier;
    }

    public void markSeparatorPending() {
        // A request on a menu that doesn't exist yet or is still empty is ignored, so a separator
        // never starts a menu.
        if ((menu != null) && (menu.getItemCount() > 0)) {
            separatorPending = true;
        }
    }

    public void addItem(final Action action) {
        addItemWithDefault(action, false);
    }

    @NotNull
    public MenuBuilder2 subMenu(final String label) {
        // The submenu is only created once something is added to it
        return new MenuBuilder2(() -> {
            // The parent's pending separator goes in before the cascade, so it sits between the
            // parent's earlier items and the new submenu.
            addPendingSeparator();
            // The cascade item registers with the parent's assigner; the child builder creates its
            // own assigner, which needs a separate flush.
            return addSubMenu(label, getOrCreateMenu(), menuListener);
        });
    }

    public Menu getMenu() {
        addPendingSeparator();
        return getOrCreateMenu();
    }

    public void flush() {
        menuListener.assign();
    }

    private void addItemWithDefault(final Action action, final boolean isDefault) {
        addPendingSeparator();
        final Menu menu1 = getOrCreateMenu();
        final MenuItem item = ActionControls.createMenuItem(action, menu1);

        LOG.debug(() -> "Created menu item '" + item + "'");

        menuListener.addMenuItem(item);
        // The only caller, addItem, passes false.
        if (isDefault) {
            menu1.setDefaultItem(item);
        }
    }

    @NotNull
    private Menu getOrCreateMenu() {
        if (menu == null) {
            // The supplier is raw, so its result is cast to Menu.
            menu = (Menu) menuSupplier.get();
            LOG.debug(() -> "Created menu '" + MenuBuilder2.this.menu + "'");
        }

        return menu;
    }

    private void addPendingSeparator() {
        if (!separatorPending) {
            return;
        }
        final Menu tree = getOrCreateMenu();
        new MenuItem(tree, SWT.SEPARATOR);

        separatorPending = false;
    }
}
