package nortania;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Presentation of the lines of a text view: which lines are visible and how the caret line is colored. */
public final class LineStyles {

  private final LineTextView view;

  LineStyles(@NotNull LineTextView view) {
    this.view = view;
  }

  public boolean isLineVisible(int line) {
    return line >= view.getTopLineIndex() && line <= view.getBottomLineIndex();
  }

  /** Returns the caret color for the caret line of a focused view, else null. */
  @Nullable
  public Color resolve(int line, @NotNull ColorScheme2 theme) {
    if (line != view.getCaretLine() || !theme.isHighlighted() || !view.getTextWidget().isFocusControl()) {
      return null;
    }
    return theme.getCaretBackground();
  }

  /** Returns the highlight color of a line, or the caret color where the line has none. */
  @Nullable
  public Color resolve(int line, @Nullable Color highlight, @NotNull ColorScheme2 theme) {
    return highlight != null ? highlight : resolve(line, theme);
  }
}
