/*
 * Keeps values in a TreeMap ordered by their Comparable keys; putting null removes the key, so no
 * null values are stored, and lastValue returns the value of the greatest key or null when empty.
 */
package nortania;

import java.util.SortedMap;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SortedValueMap
{
    private final SortedMap sortedMap = new TreeMap();

    public void putOrRemove(@NotNull Comparable key, @Nullable Object value)
    {
        if (value != null)
            this.sortedMap.put(key, value);
        else
            this.sortedMap.remove(key);
    }

    @Nullable
    public Object lastValue()
    {
        return sortedMap.isEmpty() ? null : sortedMap.get(sortedMap.lastKey());
    }
}
