package nortania;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class Menu2 {

    final List items = new ArrayList();
    private final String title;

    public Menu2(@NotNull String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return title + ": " + itemCount();
    }

    public String getTitle() {
        return title;
    }

    public int itemCount() {
        return items.size();
    }

    // append an action
    public void appendAction(@NotNull ResourceKey action) {
        insertAction(items.size(), action);
    }

    /**
     * append an action, using the display name as label
     */
    public ItemBuilder addAction(@NotNull ResourceKey action, @NotNull DisplayNameProvider namer, ItemFactory factory) {
        return addLabeledAction(action, namer.getDisplayName(action), factory);
    }

    /**
     * append an action with an explicit label
     */
    public ItemBuilder addLabeledAction(@NotNull ResourceKey action, @NotNull String label, ItemFactory factory) {
        appendAction(action);
        ItemBuilder builder = factory.create(action, label);
        return builder;
    }

    // append a separator
    public Menu2 addSeparator() {
        return insertSeparator(items.size());
    }

    public void appendMenu(@NotNull Menu2 menu) {
        insertMenu(items.size(), menu);
    }

    public void appendId(String id) {
        Check.notNull(TextUtil.trimToNull(id));
        insertItem(items.size(), new IdItem(id));
    }

    public void accept(@NotNull MenuVisitor visitor) {
        for (MenuItem2 item : (List<MenuItem2>) items) {
            visitor.dispatch(item);
        }
    }

    /**
     * flatten all submenus recursively, then remove empty submenus and superfluous separators
     */
    public void flatten() {
        // first, flatten the submenus
        accept(new MenuExpander(this));
        // then, prune empty submenus and superfluous separators
        MenuPruner pruner = new MenuPruner(this);
        // some separators may be marked for removal
        accept(pruner);
        pruner.removeCollected();

    }

    void insertItem(int pos, MenuItem2 item) {
        Check.assertTrue(pos>=0 && pos<=items.size());
        items.add(pos, item);
    }

    private void insertAction(int pos, ResourceKey action) {
        insertItem(pos, new ActionItem3(action));
    }

    private Menu2 insertSeparator(int pos) {
        insertItem(pos, new SeparatorItem());
        return this;
    }

    private void insertMenu(int pos, @NotNull Menu2 menu) {
        insertItem(pos, new SubMenuItem(menu));
    }

}
