package nortania;

import org.jetbrains.annotations.Nullable;

/**
 * Range of lines of a change: first and last line, and the first and last change of the range where known.
 */
public final class LineRange {
  public final int start;
  public final int end;
  @Nullable
  public final Change first;
  @Nullable
  public final Change second;

  public LineRange(int start, int end) {
    this(start, end, null, null);
  }

  public LineRange(int start, int end, @Nullable Change first, @Nullable Change second) {
    this.start = start;
    this.end = end;
    this.first = first;
    this.second = second;
  }
}
