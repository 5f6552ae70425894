/*
 * Holds, for each line of both compared sides, the list of change blocks found on it, and tests
 * whether neither side has any.
 */
package nortania;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Result of comparing two texts: the change blocks of each line of both sides.
 */
public final class ComparisonResult2 {
  /**
   * Indexed by line of the left text; every element must be non-null, because isEmpty calls
   * isEmpty() on it.
   */
  private final List<ChangeBlock>[] leftChanges;
  private final List<ChangeBlock>[] rightChanges;

  public ComparisonResult2(@NotNull List<ChangeBlock>[] leftChanges, @NotNull List<ChangeBlock>[] rightChanges) {
    this.leftChanges = leftChanges;
    this.rightChanges = rightChanges;
  }

  @NotNull
  public List<ChangeBlock>[] getLeftChanges() {
    return leftChanges;
  }

  @NotNull
  public List<ChangeBlock>[] getRightChanges() {
    return rightChanges;
  }

  public static boolean isEmpty(@NotNull ComparisonResult2 result) {
    return isEmpty(result.leftChanges) && isEmpty(result.rightChanges);
  }

  /**
   * Returns true when every line's list is empty, so an array of zero lines also counts as empty.
   */
  private static boolean isEmpty(List<ChangeBlock>[] lines) {
    for (List<ChangeBlock> line : lines) {
      if (!line.isEmpty()) {
        return false;
      }
    }
    return true;
  }
}
