package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Creates the per-line label arrays of a {@link DiffSource}; a {@code null} entry is a line without label.
 */
final class LineArrays {
  private LineArrays() {
  }

  @NotNull
  public static String[] newArray(int lineCount) {
    return new String[lineCount];
  }

  @NotNull
  public static String[] createLines(int lineCount) {
    return new String[lineCount];
  }
}
