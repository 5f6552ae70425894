package nortania;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Wrapper for menus, providing convenience methods.
 */
public final class MenuBuilder {
    private final List items;
    private final Menu menu;
    private final boolean alternateItems;
    private final MenuItem parentItem;
    private boolean hideDisabled;
    private MnemonicAssigner presenter;
    private boolean separatorPending;

    public MenuBuilder(boolean alternate, final @NotNull Menu menu) {
        this(alternate, menu, null);
    }

    private MenuBuilder(boolean alternate, final @NotNull Menu menu, @Nullable MenuItem menuItem) {
        items = new ArrayList();
        presenter = MnemonicAssigner.create();
        parentItem = menuItem;
        alternateItems = alternate;
        this.menu = menu;
        hideDisabled = (findRootMenu(menu).getStyle() & SWT.BAR) == 0;
    }

    /**
     * Provides information whether this menu (not emitter) has any items.
     */
    public boolean isEmpty() {
        return menu.getItemCount() == 0;
    }

    /**
     * Flags a separator to be created when next action is added, if this menu already has items.
     */
    public void flagSeparatorPending() {
        separatorPending = menu.getItemCount() > 0;
    }

    /**
     * Adds the given item and flags it as default item.<p>
     * Only one item may be default.
     */
    public void addDefaultItem(final @NotNull Action action) {
        insertItem(action, true);
    }

    /**
     * Adds an item which is not flagged as default.
     */
    public void addItem(final @NotNull Action action) {
        insertItem(action, false);
    }

    /**
     * Adds the given items, none flagged as default.
     */
    public void addAll(final @NotNull Iterable<? extends Action> actions) {
        for (Action action : actions) {
            insertItem(action, false);
        }
    }

    /**
     * Appends an item which is displayed as sub menu.
     *
     * @param locKey localization key of the item
     */
    public MenuBuilder addLocalizedSubMenu(String locKey) {
        return addSubMenu(Translations.translateRequired(locKey, UiComponentType.menuItem, menu.getShell()));
    }

    public MenuBuilder addSubMenu(String label) {
        flushSeparator();
        final MenuItem menuItem = new MenuItem(menu, SWT.CASCADE);
        final MenuBuilder jsMenuBuilder = new MenuBuilder(alternateItems, new Menu(menuItem), menuItem);
        menuItem.setMenu(jsMenuBuilder.menu);
        menuItem.setText(label);
        items.add(jsMenuBuilder);
        return jsMenuBuilder;
    }

    /**
     * Adds a label text with a colon (":").
     *
     * @param locKey localization key of the item
     */
    public void addLocalizedLabel(String locKey) {
        addLabel(LabelFactory.withColon(locKey));
    }

    /**
     * Adds a disabled label text.
     */
    public void addLabel(final String text) {
        Check.assertTrue(TextUtil.trimToNull(text) != null);
        final String translated = Translations.translateRequired(text, UiComponentType.menuItem, menu.getShell());
        int tabIdx = translated.indexOf('\t');
        final String displayText;
        if (Platform2.isMac() && tabIdx >= 0) {
            // on Mac, only the part before the tab is escaped
            displayText = MnemonicText.escape(translated.substring(0, tabIdx)) + translated.substring(tabIdx);
        } else {
            displayText = MnemonicText.escape(translated);
        }
        flushSeparator();
        final MenuItem menuItem = new MenuItem(menu, SWT.PUSH);
        menuItem.setText(displayText);
        menuItem.setEnabled(false);
    }

    /**
     * Finishes creation and recurses through the hierarchy to post-process it
     * and remove empty menus.
     */
    public @NotNull Menu getMenu() {
        Check.assertTrue(parentItem == null);
        pruneEmptyItems();
        return menu;
    }

    /**
     * Sets the presenter which is applied to the subsequently added menu items.
     */
    public void setPresenter(final @NotNull MnemonicAssigner presenter) {
        this.presenter = presenter;
    }

    private Menu findRootMenu(Menu menu) {
        while (true) {
            final Menu parent = menu.getParentMenu();
            if (parent == null) {
                return menu;
            } else {
                menu = parent;
            }
        }
    }

    private void pruneEmptyItems() {
        for (final Object object : items) {
            final MenuBuilder jsMenuBuilder = (MenuBuilder) object;
            if (jsMenuBuilder.menu.getItemCount() == 0) {
                // empty sub menus are removed
                jsMenuBuilder.parentItem.dispose();
            } else {
                // otherwise the sub menu prunes its own children
                jsMenuBuilder.pruneEmptyItems();
            }
        }
        presenter.assign();
    }

    private void insertItem(final Action action, final boolean isDefault) {
        if (hideDisabled && !action.isEnabled()) {
            return;
        }
        flushSeparator();
        final MenuItem menuItem = createMenuItem(action);
        presenter.addMenuItem(menuItem);
        if (isDefault) {
            // only allow one default item!
            Check.check(menu.getDefaultItem() == null, "only one default menu item allowed");
            menu.setDefaultItem(menuItem);
        }
    }

    /**
     * Creates a menu item from the given action.
     *
     * @param action input action
     * @return a new menu item from the given action
     */
    private MenuItem createMenuItem(final Action action) {
        return alternateItems ? ActionControls.appendMenuItem(action, menu) : ActionControls.createMenuItem(action, menu);
    }

    private void flushSeparator() {
        if (!separatorPending) {
            return;
        }
        new MenuItem(menu, SWT.SEPARATOR);
        separatorPending = false;
    }
}
