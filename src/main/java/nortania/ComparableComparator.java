/*
 * Raw Comparator that casts both arguments to Comparable and delegates to
 * VersionUtils.compareNullsFirst, so a null sorts after non-null values.
 */
package nortania;

import java.util.Comparator;

public final class ComparableComparator implements Comparator {
    
    public int compareValues(final Comparable c1, final Comparable c2) {
      return VersionUtils.compareNullsFirst(c1, c2);
    }
    
    @Override
    public int compare(final Object o1, final Object o2) {
      return compareValues((Comparable)o1, (Comparable)o2);
    }
    
}
