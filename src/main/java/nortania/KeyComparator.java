/*
 * Comparator that orders objects by the boolean the subclass's key method derives, compared with
 * VersionUtils.compareBooleans.
 */
package nortania;

import java.util.Comparator;

public abstract class KeyComparator implements Comparator
{
    protected abstract boolean key(Object o);

    @Override
    public final int compare(Object object1, Object object2)
    {
        return VersionUtils.compareBooleans(key(object1), key(object2));
    }
}
