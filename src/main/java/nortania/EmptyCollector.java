/*
 * Prunes each direct child of a group and records those left empty: nested groups prune
 * recursively, selections drop non-positive options, and either is listed once nothing remains;
 * visiting an option throws.
 */
package nortania;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class EmptyCollector implements LayoutVisitor {

    final ItemGroup owner;
    final List emptyNodes;

    EmptyCollector(ItemGroup group, List list) {
        owner = group;
        emptyNodes = list;
    }

    public void visitLayout(@NotNull ItemGroup group) {
        if(!group.pruneEmpty()) {
            emptyNodes.add(group);
        }
    }

    public void visitSelection(@NotNull Leaf leaf) {
        if(!leaf.pruneInactive()) {
            emptyNodes.add(leaf);
        }

    }

    public void visitItem(@NotNull LayoutItem item) {
        throw new UnsupportedOperationException("unexpected item");
    }
}
