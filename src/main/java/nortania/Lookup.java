/*
 * Read-only lookup returning the value for a key, or null.
 */
package nortania;

import org.jetbrains.annotations.Nullable;

public interface Lookup {
    @Nullable
    Object get(Object key);
}
