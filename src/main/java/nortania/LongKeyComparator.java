/*
 * Orders objects by a long key each subclass extracts, comparing the keys through
 * VersionUtils.compareLongs.
 */
package nortania;

import java.util.Comparator;

public abstract class LongKeyComparator implements Comparator
{
    protected abstract long getLongKey(Object value);

    protected LongKeyComparator()
    {
    }

    @Override
    public int compare(Object o1, Object o2)
    {
        return VersionUtils.compareLongs(getLongKey(o1), getLongKey(o2));
    }
}
