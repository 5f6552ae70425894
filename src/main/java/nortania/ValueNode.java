/*
 * Tree node holding one mutable, nullable value; toString shows it through String.valueOf, so a
 * null value prints as "null".
 */
package nortania;

import org.jetbrains.annotations.Nullable;

public final class ValueNode extends TreeNode {

    private Object value;

    public ValueNode(@Nullable Object value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(this.value);
    }

    @Nullable
    public Object getValue() {
        return value;
    }

    public void setValue(@Nullable Object value) {
        this.value = value;
    }
}
