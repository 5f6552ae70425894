/*
 * Orders Labeled objects by label string, with null first and two nulls equal. compare casts both
 * arguments, so passing a non-Labeled object throws ClassCastException.
 */
package nortania;

import java.util.Comparator;

public final class LabelComparator implements Comparator
{
  public int compareLabels(Labeled aLabeled1, Labeled aLabeled2)
  {
    return
      aLabeled1 == null && aLabeled2 == null ? 0 :
        aLabeled1 == null ? -1 :
          aLabeled2 == null ? 1 :
            aLabeled1.getLabel().compareTo(aLabeled2.getLabel());
  }

  @Override
  public int compare(Object aObject1, Object aObject2)
  {
    return compareLabels((Labeled) aObject1, (Labeled) aObject2);
  }
}
