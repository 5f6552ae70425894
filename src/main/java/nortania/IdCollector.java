/*
 * Gathers the id of every visited option into a shared set, ignoring groups and selections.
 */
package nortania;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class IdCollector implements LayoutVisitor {

    final ItemGroup owner;
    final Set ids;

    IdCollector(ItemGroup owner, Set ids) {
        this.owner = owner;
        this.ids = ids;
    }

    public void visitLayout(@NotNull ItemGroup visited) {
    }

    public void visitSelection(@NotNull Leaf selection) {
    }

    public void visitItem(@NotNull LayoutItem option) {
        String id = option.itemId;
        // Set.add returns false for a repeated id, so a duplicate id fails this check.
        Check.assertTrue(ids.add(id));
    }
}
