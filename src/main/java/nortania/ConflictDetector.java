package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Decides whether the changes of left and right at the same base lines conflict, that is, whether the
 * two sides changed the lines differently (with the whitespace and case options of the environment).
 */
final class ConflictDetector {
  @NotNull
  private final TextLinesAdapter left;
  @NotNull
  private final TextLinesAdapter right;
  @NotNull
  private final DiffOptions options;

  ConflictDetector(@NotNull TextLinesAdapter left, @NotNull TextLinesAdapter right, @NotNull Environment2 environment) {
    this.left = left;
    this.right = right;
    this.options = environment.getDiffOptions();
  }

  boolean isConflict(@NotNull LineRange leftRange, @NotNull LineRange rightRange) {
    final int count = leftRange.end - leftRange.start + 1;
    if (count != rightRange.end - rightRange.start + 1) {
      return true;
    }
    for (int i = 0; i < count; i++) {
      final String leftLine = EolChecker.stripLineEnding(left.getLine(leftRange.start + i));
      final String rightLine = EolChecker.stripLineEnding(right.getLine(rightRange.start + i));
      if (!options.equalsNormalized(leftLine, rightLine)) {
        return true;
      }
    }
    return false;
  }
}
