/*
 * Used by ItemGroup.walk: forwards each node to a delegate, queues visited groups for later
 * descent, and expands each selection into visits of its options.
 */
package nortania;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class TrackingVisitor implements LayoutVisitor {

    final ItemGroup owner;
    final LayoutVisitor delegate;
    final List groups;

    TrackingVisitor(ItemGroup owner, LayoutVisitor delegate, List groups) {
        this.owner = owner;
        this.delegate = delegate;
        this.groups = groups;
    }

    public void visitLayout(@NotNull ItemGroup group) {
        delegate.visitLayout(group);
        // The group is queued after the delegate has seen it, so its children are visited in a
        // later round.
        groups.add(group);
    }

    public void visitSelection(@NotNull Leaf selection) {
        delegate.visitSelection(selection);
        for(Iterator I = selection.getOptions().iterator(); I.hasNext(); ) {
            LayoutItem option = (LayoutItem)I.next();
            visitItem(option);
        }
    }

    public void visitItem(@NotNull LayoutItem option) {
        delegate.visitItem(option);
    }
}
