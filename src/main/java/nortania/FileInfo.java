package nortania;

import org.jetbrains.annotations.Nullable;

/**
 * Content state of a compared file as reported by a {@link StateResolver}.
 */
public final class FileInfo {
  public static final FileInfo MISSING = new FileInfo("missing", 0);
  public static final FileInfo NO_CONTENT = new FileInfo("noContent", 1);
  public static final FileInfo HAS_CONTENT = new FileInfo("hasContent", 2);

  private final String label;
  private final int weight;

  private FileInfo(String label, int weight) {
    this.label = label;
    this.weight = weight;
  }

  /**
   * Combines the infos of both sides: a pair has content if any existing side has it.
   */
  public static FileInfo combine(@Nullable FileInfo left, @Nullable FileInfo right) {
    if (left == null) {
      return right != null ? right : MISSING;
    }
    if (right == null) {
      return left;
    }
    return left.weight >= right.weight ? left : right;
  }

  @Override
  public String toString() {
    return label;
  }
}
