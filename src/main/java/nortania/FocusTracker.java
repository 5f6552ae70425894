package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Tracks which side of a compare panel has (or last had) the focus. */
public final class FocusTracker {
  @NotNull
  private final LineTextView left;
  @NotNull
  private final LineTextView right;
  @Nullable
  private LineTextView current;

  public FocusTracker(@NotNull LineTextView left, @NotNull LineTextView right) {
    this.left = left;
    this.right = right;
  }

  /** The side that had the focus when last reset, or null if neither had it. */
  @Nullable
  public LineTextView getPanel() {
    return current;
  }

  /** Reads again which side has the focus; keeps the last side if neither has it. */
  public void reset() {
    if (left.getTextWidget().isFocusControl()) {
      current = left;
    } else if (right.getTextWidget().isFocusControl()) {
      current = right;
    }
  }
}
