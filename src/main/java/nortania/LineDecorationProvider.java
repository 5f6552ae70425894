/*
 * Decoration source for DiffPane's LineStyler. It supplies no per-line or before/after colors and
 * takes its colors from the HighlightListener it was given. It returns the highlight lists and
 * titles that DiffPane.updateContent last stored.
 */
package nortania;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class LineDecorationProvider implements LJ {
  
  private final HighlightListener lineColors;
  final DiffPane pane;

  protected LineDecorationProvider(DiffPane pane, HighlightListener lineColors) {
    this.pane = pane;
    this.lineColors = lineColors;
  }

  @Override
  public @Nullable Color getLineColor(int line) {
    return null;
  }

  @Override
  public @Nullable Color getColorBefore(int line, boolean selected) {
    return null;
  }

  @Override
  public @Nullable Color getColorAfter(int line, boolean selected) {
    return null;
  }

  @Override
  public @NotNull Color getLeftBackground() {
    return this.lineColors.getBackgroundColor();
  }

  @Override
  public @NotNull Color getRightBackground() {
    return this.lineColors.getBackgroundColor();
  }

  public @NotNull Color getForeground() {
    return this.lineColors.getForegroundColor();
  }

  @Override
  public Color getBackground(boolean deleted) {
    return this.lineColors.getColor(deleted);
  }

  /**
   * Side 0 is the left row and side 1 the right. Any other side, or a list not yet set, yields an
   * empty list.
   */
  @Override
  public List<HighlightStyle> getLineHighlights(int side) {
    final List<HighlightStyle> list;
    if(side == 0) {
      list = pane.leftLines;
    }
    else if(side == 1) {
      list = pane.rightLines;
    }
    else list = null;
    return list != null ? list : Collections.emptyList();
  }

  @Override
  public boolean isHighlightSupported() {
    return this.lineColors.isDiffEnabled();
  }
  /**
   * Labels are produced only for binding requests, using that side's raw line with an empty string
   * turned into null.
   */
  @Override
  public @Nullable String getLabel(EditorDocument textWidget, 
      final int side, boolean forBinding) {
    if(forBinding) {
      return TextUtil.emptyToNull(side == 0 ? pane.leftTitle : pane.rightTitle);
    }
    return null;
  }
}
