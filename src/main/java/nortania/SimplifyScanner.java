/*
 * Used by ItemGroup.normalize to sort a group's direct children: each nested group is normalized
 * first and then recorded if it holds exactly one leaf or one group, and each leaf without options
 * is recorded as empty. Visiting an option throws.
 */
package nortania;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class SimplifyScanner implements LayoutVisitor {

    final ItemGroup owner;
    final List leafGroups;
    final List groupGroups;
    final List emptyLeaves;

    SimplifyScanner(
        ItemGroup owner,
        List leafGroups, List groupGroups,
        List emptyLeaves
    ) {
        this.owner = owner;
        this.leafGroups = leafGroups;
        this.groupGroups = groupGroups;
        this.emptyLeaves = emptyLeaves;
    }

    public void visitLayout(@NotNull ItemGroup item) {
        // Normalizing first means the size check sees the child's already simplified contents.
        item.normalize();

        // If the group contains a single item, simplify it.
        if(item.items.size() == 1) {
            LayoutChild firstChild = (LayoutChild)item.items.get(0);
            if(firstChild instanceof Leaf) {
                leafGroups.add(item);
            } else if(firstChild instanceof ItemGroup) {
                groupGroups.add(item);
            }
        }
    }

    public void visitSelection(@NotNull Leaf item) {
        if(item.options.isEmpty()) {
            emptyLeaves.add(item);
        }
    }

    public void visitItem(@NotNull LayoutItem item) {
        throw new UnsupportedOperationException("unexpected item");
    }
}
