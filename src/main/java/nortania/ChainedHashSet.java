/*
 * Keeps a set of elements in an array of singly linked bucket chains, where membership is decided
 * by a HashingStrategy and bucket placement by a bit-mixed hashCode. Lookup, insert and removal
 * all follow the same path: null is swapped for a sentinel, hash2 mixes the hash code, indexFor
 * masks it down to a bucket, and the chain is walked comparing cached hashes first and the
 * strategy second. Inserts double the table once the count passes the load-factor threshold. The
 * modCount, buckets and count fields are package-visible, so other classes in the package can read
 * them.
 */
package nortania;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Hash set with chained buckets that compares elements with a hashing strategy instead of .equals.
public final class ChainedHashSet implements Set
{
    /**
     * Stands in for a null element inside nodes so hash2 can call hashCode on every key;
     * unmaskNull turns it back into null when a node's key is read.
     */
    private static final Object NULL_KEY = new Object();

    /**
     * Counts structural changes: it rises on each insert of a new node, each removal and each
     * clear, but not when add finds an existing match.
     */
    volatile int modCount;
    /**
     * Table of chain heads; its length is a power of two from construction on and only ever
     * doubles, which lets indexFor use a bit mask.
     */
    ChainedHashSetNode[] buckets;
    int count;
    /**
     * Element count above which add doubles the table; it is capacity times load factor, or
     * Integer.MAX_VALUE once the table reaches 1 << 30 buckets.
     */
    private int threshold;
    private final float loadFactor;
    private final HashingStrategy hashStrategy;

    public ChainedHashSet()
    {
        this(HashingStrategy.EQUALS, 16, 0.75f);
    }

    public ChainedHashSet(@NotNull HashingStrategy hashStrategy)
    {
        this(hashStrategy, 16, 0.75f);
    }

    @SuppressWarnings({"ConstantNamingConvention"})
    private ChainedHashSet(@NotNull HashingStrategy hashStrategy, int initialCapacity, float loadFactor)
    {
        this.hashStrategy = hashStrategy;

        // find a power of 2 >= initialCapacity
        int capacity = Ranges.clampInt(1, initialCapacity, 1 << 30);
        // Doubles n from 1 until it reaches the requested capacity, so 16 stays 16 and 20 becomes
        // 32.
        int n = 1;
        while (n < capacity)
            n <<= 1;

        this.loadFactor = loadFactor;
        // With the defaults of 16 buckets and 0.75 this gives a threshold of 12.
        threshold   = (int)(n * loadFactor);
        buckets     = new ChainedHashSetNode[n];
    }

    @Override
    public boolean add(Object key)
    {
        Object maskedKey = maskNull(key);

        int hash = hash2(maskedKey);
        int i = indexFor(hash, buckets.length);

        {
            ChainedHashSetNode e = buckets[i];
            while (e != null)
            {
                // The cached hash is compared first so the strategy is only asked about keys whose
                // mixed hashes match.
                if (e.hash == hash && keysEqual(maskedKey, e.key))
                {
                    // A match keeps its node and position and stores the given element as the
                    // node's value; the result is true only if the stored value was null, and
                    // modCount and count stay unchanged.
                    Object oldValue = e.value;
                    e.value = key;
                    return oldValue == null;
                }
                e = e.next;
            }

            modCount ++;
            // New nodes are pushed on the head of the chain, so the latest insert in a bucket is
            // found first.
            buckets[i] = new ChainedHashSetNode(hash, maskedKey, key, buckets[i]);
            count ++;
            // The check runs after counting the new node: with 16 buckets and a threshold of 12,
            // the 13th new element doubles the table to 32 with a threshold of 24.
            if (count > threshold)
                resize(2 * buckets.length);
            return true;
        }
    }

    @Override
    public boolean addAll(Collection collection)
    {
        boolean changed = false;

        {
            for (Object o: collection)
            {
                if (add(o))
                    changed = true;
            }
        }

        return changed;
    }

    @Override
    public boolean remove(Object key)
    {
        // The unlinked node itself is not needed; only whether one was found.
        return hash(key) != null;
    }

    @Override
    public boolean removeAll(Collection collection)
    {
        boolean changed = false;

        {
            // When this set is larger, each element of the collection is removed by this set's own
            // lookup; otherwise this set is walked and any element the collection contains is
            // removed through the iterator, so equality then follows the collection's contains.
            if (this.size() > collection.size())
            {
                for (Object o: collection)
                    changed |= this.remove(o);
            }
            else
            {
                Iterator iterator = this.iterator();
                while (iterator.hasNext())
                {
                    Object this_ = iterator.next();
                    if (collection.contains(this_))
                    {
                        iterator.remove();
                        changed = true;
                    }
                }
            }
        }

        return changed;
    }

    @Override
    public boolean retainAll(Collection collection)
    {
        boolean changed = false;

        {
            // Membership is tested with the collection's contains, not with this set's strategy,
            // and rejected elements are removed through the iterator.
            Iterator iterator = this.iterator();
            while (iterator.hasNext())
            {
                boolean contains = false;
                Object this_ = iterator.next();

                {
                    contains = collection.contains(this_);
                }

                if (!contains)
                {
                    iterator.remove();
                    changed = true;
                }
            }
        }

        return changed;
    }

    @Override
    public void clear()
    {
        modCount ++;
        // Empties every chain but keeps the table length and threshold, so a cleared set does not
        // shrink.
        int i, len = buckets.length;

        {
            for (i = 0; i < len; i ++)
            {
                buckets[i] = null;
            }
        }

        count = 0;
    }

    @Override
    public Iterator iterator()
    {
        return new ChainedHashSetIterator(this);
    }

    @Override
    public int size()
    {
        return count;
    }

    @Override
    public boolean isEmpty()
    {
        return count == 0;
    }

    @Override
    public boolean contains(Object key)
    {
        return findNode(key) != null;
    }

    @Override
    public boolean containsAll(Collection collection)
    {
        boolean result = true;
        for (Object o: collection)
        {
            if (!this.contains(o))
            {
                result = false;
                break;
            }
        }
        return result;
    }

    @Override
    public Object[] toArray()
    {
        Object[] objects = new Object[this.size()];
        Iterator iterator = iterator();
        int i = 0;
        while (iterator.hasNext())
        {
            Object o = iterator.next();
            objects[i ++] = o;
        }
        return objects;
    }

    @Override
    @SuppressWarnings({"unchecked"})
    public Object[] toArray(Object[] objects)
    {
        int length = this.size();
        if (objects.length < length)
            objects = (Object[])Array.newInstance(objects.getClass().getComponentType(), length);

        Iterator iterator = iterator();
        for (int i = 0; i < length; i++)
            objects[i] = iterator.next();

        if (objects.length > length)
            objects[length] = null; // marks the end of the collection

        return objects;
    }

    @Override
    public String toString()
    {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[");
        boolean comma = false;

        {
            for (Object o: this)
            {
                if (comma)
                    stringBuilder.append(", ");
                stringBuilder.append(o == this ? "(this Collection)" : String.valueOf(o));
                comma = true;
            }
        }

        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    private void resize(int newCapacity)
    {
        // At 1 << 30 buckets the table cannot double, so the threshold is raised to
        // Integer.MAX_VALUE and later inserts only lengthen chains.
        if (buckets.length == 1 << 30)
        {
            // can't expand any more
            threshold = Integer.MAX_VALUE;
            return;
        }

        ChainedHashSetNode[] newTable = new ChainedHashSetNode[newCapacity];
        transferBuckets(buckets, newTable);

        buckets = newTable;
        threshold = (int)(newCapacity * loadFactor);
    }

    // Removes the node of the key and returns it, or null if the key is not present.
    @Nullable
    private ChainedHashSetNode hash(Object key)
    {
        key = maskNull(key);

        int hash = hash2(key);
        int i = indexFor(hash, buckets.length);
        // prev starts equal to e so the first node can be recognized below as the chain head.
        ChainedHashSetNode prev = buckets[i];
        ChainedHashSetNode e = prev;

        while (e != null)
        {
            ChainedHashSetNode next = e.next;
            if (e.hash == hash && keysEqual(key, e.key))
            {
                modCount ++;
                count --;
                if (prev == e)
                    buckets[i] = next;
                else
                    prev.next = next;

                return e;
            }
            prev = e;
            e = next;
        }

        // Reached only after the chain is exhausted, so e is null here.
        return e;
    }

    @Nullable
    private ChainedHashSetNode findNode(Object key)
    {
        key = maskNull(key);
        int hash = hash2(key);
        int i = indexFor(hash, buckets.length);

        ChainedHashSetNode e = buckets[i];
        while (e != null)
        {
            if (e.hash == hash && keysEqual(key, e.key))
                return e;

            e = e.next;
        }

        return null;
    }

    private boolean keysEqual(Object a, Object b)
    {
        // Equality is decided by the strategy alone, while hash2 still takes the key's own
        // hashCode.
        return hashStrategy.areEqual(a, b);
    }

    /**
     * Reuses each node's cached hash to pick its new bucket without calling hashCode again; nodes
     * are pushed onto the heads of the new chains, so nodes sharing a new bucket end up in reverse
     * order, and old slots are nulled as they are emptied.
     */
    private static void transferBuckets(ChainedHashSetNode[] oldBuckets, ChainedHashSetNode[] newBuckets)
    {
        int length = newBuckets.length;

        for (int n = 0; n < oldBuckets.length; n++)
        {
            ChainedHashSetNode node;
            node = oldBuckets[n];
            if (node != null)
            {
                oldBuckets[n] = null;

                do
                {
                    ChainedHashSetNode next = node.next;

                    int index = indexFor(node.hash, length);
                    node.next = newBuckets[index];
                    newBuckets[index] = node;
                    node = next;
                }
                while (node != null);
            }
        }
    }

    private static Object maskNull(Object key)
    {
        return (key != null ? key : NULL_KEY);
    }

    @Nullable
    static Object unmaskNull(Object key)
    {
        return (key != NULL_KEY ? key : null);
    }

    private static int hash2(Object x)
    {
        // Spreads the bits of the hash code to regularize the index locations.

        int h = x.hashCode();

        h += ~(h << 9);
        h ^=  (h >>> 14);
        h +=  (h << 4);
        h ^=  (h >>> 10);
        return h;
    }

    private static int indexFor(int h, int length)
    {
        // Keeps the low bits of h, which selects a bucket only because length is a power of two: h
        // = 37 with 16 buckets gives 37 & 15 = 5.
        return h & (length-1);
    }
}
