/*
 * Maps each key either to one value stored directly or, from the second add on, to a ValueSet made
 * by the supplier; the ValueSet marker type is how the two forms are told apart. getValues returns
 * a read-only Set for either form, while getRaw returns the stored form itself.
 */
package nortania;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

//
// Maps each key to a single value or to a set of values.
//
public final class Multimap
{
    public static Multimap create()
    {
        return new Multimap(new ValueSetSupplier());
    }

    /**
     * Sorts the keys with keyComparator and pairs each with its values sorted by valueComparator,
     * giving a list ordered by key.
     */
    public static List sortedEntries(@NotNull Multimap multimap, @NotNull Comparator keyComparator, @NotNull Comparator valueComparator)
    {
        List result = new ArrayList();

        for (Object key: CollectionUtils.toSortedList(multimap.keys(), keyComparator))
            result.add(new Pair(key, CollectionUtils.toSortedList(multimap.getValues(key), valueComparator)));

        return result;
    }

    private final Map map = new HashMap();
    private final Supplier setSupplier;

    private Multimap(Supplier setSupplier)
    {
        this.setSupplier = setSupplier;
    }

    @Override
    public String toString()
    {
        return map.toString();
    }

    public boolean isEmpty()
    {
        return map.isEmpty();
    }

    // Any associated collection is a set of the value objects.
    // Returns true if value was added.
    public boolean addValue(Object key, @Nullable Object value)
    {
        // A null result means the key has no entry, so the first value is stored directly without
        // a set.
        Object collection = this.map.get(key);
        if (collection == null)
        {
            map.put(key, value);
            return true;
        }
        else
        {
            if (collection instanceof ValueSet)
                return ((ValueSet)collection).add(value);
            else
            {
                // On the second value the stored value and the new one move into a fresh set, and
                // the key keeps that set from then on even when both were equal and it holds one
                // element; the result is false only in that equal case.
                ValueSet newCollection = (ValueSet)setSupplier.get();
                newCollection.add(collection);
                newCollection.add(value);
                map.put(key, newCollection);
                return !collection.equals(value);
            }
        }
    }

    public boolean hasKey(Object key)
    {
        return map.containsKey(key);
    }

    @NotNull
    public Set getValues(Object key)
    {
        Object collection = this.map.get(key);
        if (collection == null)
        {
            Set set = Collections.emptySet();
            return set;
        }

        if (collection instanceof ValueSet)
        {
            Set set = Collections.unmodifiableSet(((ValueSet)collection));
            return set;
        }
        else
        {
            // A single stored value is copied into a new one-element UniqueList, so this returned
            // set does not follow later adds, unlike the ValueSet view above.
            Set set = new UniqueList();
            set.add(collection);
            Set set1 = Collections.unmodifiableSet(set);
            return set1;
        }
    }

    @Nullable
    public Object getRaw(Object key)
    {
        return map.get(key);
    }

    /**
     * Returns the HashMap's key view, which follows later adds to this multimap.
     */
    public Set keys()
    {
        return map.keySet();
    }
}
