package nortania;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class LineDecorationProvider implements LineDecorator {
  
  private final HighlightListener lineColors;
  final DiffPane pane;

  protected LineDecorationProvider(DiffPane pane, HighlightListener lineColors) {
    this.pane = pane;
    this.lineColors = lineColors;
  }

  @Override
  public @Nullable Color getLineBackground(int line) {
    return null;
  }

  @Override
  public @Nullable Color getLineForeground(int line, boolean selected) {
    return null;
  }

  @Override
  public @Nullable Color getLineHighlight(int line, boolean selected) {
    return null;
  }

  @Override
  public @NotNull Color getBackground() {
    return this.lineColors.getBackgroundColor();
  }

  @Override
  public @NotNull Color getForeground() {
    return this.lineColors.getForegroundColor();
  }

  @Override
  public Color getColor(boolean deleted) {
    return this.lineColors.getColor(deleted);
  }

  @Override
  public List<HighlightStyle> getLines(int side) {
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
  public boolean isDiffEnabled() {
    return this.lineColors.isDiffEnabled();
  }
  @Override
  public @Nullable String getLineText(EditorDocument textWidget, 
      final int side, boolean forBinding) {
    if(forBinding) {
      return TextUtil.emptyToNull(side == 0 ? pane.leftTitle : pane.rightTitle);
    }
    return null;
  }
}
