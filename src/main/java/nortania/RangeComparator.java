/*
 * Compares positions between a left side and a right side of known lengths, for matches and for
 * ordering.
 */
package nortania;

public interface RangeComparator {

  boolean matchesRange(int firstIndex, int secondIndex);

  boolean isAfter(int first, int second);

  boolean isBefore(int first, int second);

  int leftLength();

  int rightLength();
}
