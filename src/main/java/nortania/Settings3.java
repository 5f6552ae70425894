/*
 * Bundles a list, a set, a count, a current value and a default value into one object whose fields
 * cannot be reassigned.
 */
package nortania;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public class Settings3 {
    final List items;
    final Set options;
    final int count;
    final Object value;
    final Object defaultValue;

    /**
     * Stores the arguments without checks; value and defaultValue may be null.
     */
    protected Settings3(final List items, final Set options, final int count, @Nullable final Object value, @Nullable final Object defaultValue) {
        this.items = items;
        this.options = options;
        this.count = count;
        this.value = value;
        this.defaultValue = defaultValue;
    }



}
