package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Compares columns based on two objects.
 */
public interface ColumnComparator {
    /**
     * Compares two model objects.
     *
     * @param obj1       first object to compare.
     * @param obj2       other object to compare.
     * @param descending indicates sort order.
     *
     * @return negative value if obj1 &lt; obj2, positive value if obj1 &gt; obj2 and 0 if objects
     * are equal.
     */
    int compare(@NotNull Object obj1, @NotNull Object obj2, boolean descending);
}
