/*
 * Writes a compact text form of a layout tree as a visitor: groups become parenthesised lists,
 * selections become bracketed option lists, and each option is written as sign, weights and id.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class DescriptionWriter implements LayoutVisitor {

    final ItemGroup owner;
    final StringBuilder builder;

    DescriptionWriter(ItemGroup owner, StringBuilder builder) {
        this.owner = owner;
        this.builder = builder;
    }

    public void visitLayout(@NotNull ItemGroup item) {
        builder.append('(');
        item.acceptChildren(this);
        builder.append(')');
    }

    public void visitSelection(@NotNull Leaf item) {
        int size = item.getOptions().size();
        if(size == 0) {
            return;
        }

        builder.append('[');
        item.acceptOptions(this);
        // The selected id is added only when there are several options; for example, options a and
        // b of weight 1x1 with b selected give "[+1x1:a +1x1:b b ]".
        if(size > 1) {
            builder.append(item.getSelectedId()).append(' ');
        }
        builder.append(']');
    }

    public void visitItem(@NotNull LayoutItem item) {
        builder.append(item.isPlus() ? '+' : '-');
        builder.append(item.getWeightX()).append('x').append(item.getWeightY());
        builder.append(':').append(item.getId()).append(' ');
    }
}
