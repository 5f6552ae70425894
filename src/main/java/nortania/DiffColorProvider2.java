/*
 * Supplies colors and line numbers for diff items in a two-sided view. Line numbers come from a
 * LineNumbers map, and colors come from a DiffColorScheme chosen by the item's DiffState. The
 * ChangeDecorator methods reuse the side methods: background is the right-side color, foreground
 * the left-side color, the removed offset the right line and the inserted offset the left line.
 */
package nortania;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class DiffColorProvider2 implements ChangeDecorator {
  /**
   * When true, the colors for ONLY_LEFT and ONLY_RIGHT items are swapped.
   */
  private final boolean reversed;
  private final LineNumbers lineNumbers;
  private final DiffColorScheme colors;

  public DiffColorProvider2(boolean swapped, @NotNull LineNumbers lineMap, @NotNull DiffColorScheme colors) {
    this.reversed = swapped;
    this.lineNumbers = lineMap;
    this.colors = colors;
  }

  public int leftLineNumber(DiffItem item) {
    Integer line = this.lineNumbers.getLeftLine(item);
    // An item missing from the map yields 0 rather than null.
    return line == null?0:line.intValue();
  }

  public int rightLineNumber(DiffItem item) {
    Integer line = this.lineNumbers.getRightLine(item);
    return line == null?0:line.intValue();
  }

  @Nullable
  public Color leftColor(@NotNull DiffItem part) {
    // The cast assumes every item's state is a DiffState. EQUAL items get no color, so colorFor
    // never sees them from here.
    DiffState state = (DiffState)part.getState();
    return state == DiffState.EQUAL?null:this.colorFor(state, false);
  }

  @Nullable
  public Color rightColor(@NotNull DiffItem part) {
    DiffState state = (DiffState)part.getState();
    return state == DiffState.EQUAL?null:this.colorFor(state, true);
  }

  @NotNull
  private Color colorFor(DiffState state, boolean dest) {
    // MODIFIED and INHERITED_MODIFIED both use equalColor. Any state other than these and the two
    // only-side states throws BugException, so callers must filter out EQUAL first.
    if(state == DiffState.MODIFIED || state == DiffState.INHERITED_MODIFIED) {
      return this.colors.equalColor(dest);
    } else if(state == DiffState.ONLY_LEFT) {
      return this.reversed?this.colors.rightColor(dest):this.colors.leftColor(dest);
    } else if(state == DiffState.ONLY_RIGHT) {
      return this.reversed?this.colors.leftColor(dest):this.colors.rightColor(dest);
    } else {
      throw new BugException();
    }
  }

  @Override
  @Nullable
  public Color getBackground(@NotNull Object part) {
    return this.rightColor((DiffItem)part);
  }

  @Override
  @Nullable
  public Color getForeground(@NotNull Object part) {
    return this.leftColor((DiffItem)part);
  }

  @Override
  public int getRemovedOffset(Object part) {
    return this.rightLineNumber((DiffItem)part);
  }

  @Override
  public int getInsertedOffset(Object part) {
    return this.leftLineNumber((DiffItem)part);
  }
}
