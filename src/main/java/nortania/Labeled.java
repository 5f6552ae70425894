/*
 * Objects with a text label, plus a shared comparator that orders them by it.
 */
package nortania;

public interface Labeled
{
  LabelComparator LABEL_ORDER = new LabelComparator();

  String getLabel();
}
