/*
 * Paints a narrow marker beside each line for which the subclass reports metadata, and shows a
 * marker's metadata as a tooltip while the mouse hovers over it. Subclasses supply the line count
 * and the per-line metadata of the content set through setContent, which also triggers a redraw.
 * paint is called with the visible line range and the event's GC. It draws nothing while the
 * content is null or the visibility holder holds Boolean.FALSE.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Paints markers for the block lines (moved or gap blocks) of a diff text widget beside its text
 * and shows the block as tooltip when the mouse rests on a marker.
 */
abstract class GutterPainter<T> {
  /**
   * Marker width in pixels; markers are drawn directly left of the text widget's left margin.
   */
  private static final int MARKER_WIDTH = 4;
  private final EditorDocument textWidget;
  private final DiffColorScheme colors;
  private final ValueHolder visibility;
  @Nullable private T content;

  @Nullable
  protected abstract Object getMetaAt(int line, @NotNull T content);

  protected abstract int getLineCount(@NotNull T content);

  protected GutterPainter(@NotNull EditorDocument textWidget,
                          @NotNull DiffColorScheme colors,
                          @NotNull ToolTipSupport toolTipSupport,
                          @NotNull CursorManager cursorManager,
                          @NotNull ValueHolder visibility) {
    this.textWidget = textWidget;
    this.colors = colors;
    this.visibility = visibility;
    textWidget.addListener(SWT.MouseHover, e -> {
      // The tooltip is the metadata's toString, or cleared when the point has no metadata; leaving
      // the widget also clears it.
      Object meta = metaAtPoint(e.x, e.y);
      textWidget.setToolTipText(meta != null ? meta.toString() : null);
    });
    textWidget.addListener(SWT.MouseExit, e -> textWidget.setToolTipText(null));
  }

  public final void setContent(@Nullable T content) {
    this.content = content;
    textWidget.redraw();
  }

  public final void paint(int startLine, int endLine, @NotNull Rectangle area, @NotNull Event e) {
    // Only an explicit Boolean.FALSE hides the markers; a null visibility value still paints them.
    if (content == null || Boolean.FALSE.equals(visibility.get())) {
      return;
    }
    GC gc = e.gc;
    // With a left margin of 10 the marker starts at 6; with a margin of 2 x would be -2, which the
    // Math.max below clamps to 0.
    int x = textWidget.getLeftMargin() - MARKER_WIDTH;
    int lineCount = getLineCount(content);
    // Stops at the content's line count, so a visible range reaching past the end never asks for
    // metadata of a missing line.
    for (int line = startLine; line <= endLine && line < lineCount; line++) {
      if (getMetaAt(line, content) == null) {
        continue;
      }
      int y = textWidget.getLinePixel(line);
      gc.setBackground(colors.changedColor(false));
      gc.fillRectangle(area.x + Math.max(0, x), y, MARKER_WIDTH, textWidget.getLineHeight());
    }
  }

  @Nullable
  private Object metaAtPoint(int x, int y) {
    // Only points left of the left margin, over the marker column, can produce a tooltip.
    if (content == null || x >= textWidget.getLeftMargin()) {
      return null;
    }
    int line = textWidget.getLineIndex(y);
    return line < getLineCount(content) ? getMetaAt(line, content) : null;
  }
}
