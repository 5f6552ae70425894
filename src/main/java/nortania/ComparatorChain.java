/*
 * Combines two comparators lexicographically: the second is asked only when the first reports a
 * tie, and any nonzero result from the first is returned unchanged. The three-argument factory
 * nests a chain as the second link, so the order is first, then second, then third.
 */
package nortania;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

public final class ComparatorChain implements Comparator {

  private final Comparator first;
  private final Comparator second;

  public static Comparator of(@NotNull Comparator a, @NotNull Comparator b) {
    return new ComparatorChain(a, b);
  }

  public static Comparator of(@NotNull Comparator a, @NotNull Comparator b, @NotNull Comparator c) {
    return new ComparatorChain(a, new ComparatorChain(b, c));
  }

  private ComparatorChain(@NotNull Comparator first, @NotNull Comparator second) {
    this.first = first;
    this.second = second;
  }

  @Override
  public int compare(final Object o1, final Object o2) {
    int compare = first.compare(o1, o2);
    if (compare == 0) {
      compare = second.compare(o1, o2);
    }
    return compare;
  }
}
