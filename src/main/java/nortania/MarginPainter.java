/*
 * Paints the line-number margin of a diff editor from a per-line number table built by setContent.
 * Text lines get consecutive numbers, and other lines get -1 and stay unnumbered. getWidth sizes
 * the margin for the largest number. paint fills the margin, highlights the active line or a
 * line's color, and right-aligns each number. Changes to the content or the active line trigger a
 * redraw.
 */
package nortania;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Paints the line number margin of a diff editor; only text lines are numbered. */
final class MarginPainter {
  private static final int PADDING = 4;
  private final LJ colors;
  private final EditorDocument textWidget;
  private final DiffColorScheme colorScheme;
  /**
   * Indexed by widget line: a 1-based number for text lines, and -1 for the others.
   */
  private int[] lineNumbers = new int[0];
  /**
   * The highest number assigned, which sets the margin width.
   */
  private int maxLineNumber;
  private int activeLine = -1;

  MarginPainter(@NotNull LJ colors, @NotNull EditorDocument textWidget, @NotNull DiffColorScheme colorScheme) {
    this.colors = colors;
    this.textWidget = textWidget;
    this.colorScheme = colorScheme;
  }

  void setContent(@Nullable HashableContent content) {
    int count = content != null ? content.getSize() : 0;
    lineNumbers = new int[count];
    int number = 0;
    for (int i = 0; i < count; i++) {
      // Kinds [text, other, text] give [1, -1, 2], and maxLineNumber becomes 2.
      lineNumbers[i] = content.lineAt(i) == LineKind.text ? ++number : -1;
    }
    maxLineNumber = number;
    textWidget.redraw();
  }

  void setActiveLine(int activeLine) {
    // Redraws only when the active line really changes.
    if (this.activeLine != activeLine) {
      this.activeLine = activeLine;
      textWidget.redraw();
    }
  }

  int getWidth() {
    // Without content, the margin takes no width at all.
    if (lineNumbers.length == 0) {
      return 0;
    }
    GC gc = new GC(textWidget);
    try {
      // The widest label is the one for maxLineNumber; for example, 120 needs three digits plus
      // PADDING on each side.
      return gc.stringExtent(Integer.toString(maxLineNumber)).x + 2 * PADDING;
    } finally {
      // The GC is disposed in finally because an SWT GC holds a native resource.
      gc.dispose();
    }
  }

  void paint(@NotNull Event e) {
    int width = textWidget.getLeftMargin();
    if (width <= 0) {
      return;
    }
    GC gc = e.gc;
    Rectangle area = textWidget.getClientArea();
    gc.setBackground(colors.getBackground(false));
    gc.fillRectangle(area.x, area.y, width, area.height);

    // Only the lines in the visible client area are painted, and the loop stays within the number
    // table.
    int first = textWidget.getLineIndex(0);
    int last = textWidget.getLineIndex(area.height - 1);
    for (int line = first; line <= last && line < lineNumbers.length; line++) {
      int y = textWidget.getLinePixel(line);
      Color lineColor = colors.getLineColor(line);
      // The caret background takes precedence over any line color for the active line.
      if (line == activeLine) {
        gc.setBackground(colorScheme.getCaretBackground());
        gc.fillRectangle(area.x, y, width, textWidget.getLineHeight());
      } else if (lineColor != null) {
        gc.setBackground(lineColor);
        gc.fillRectangle(area.x, y, width, textWidget.getLineHeight());
      }
      if (lineNumbers[line] > 0) {
        String text = Integer.toString(lineNumbers[line]);
        gc.setForeground(colorScheme.lineNumberColor());
        // Right-aligns the number at PADDING from the margin's right edge.
        gc.drawString(text, area.x + width - PADDING - gc.stringExtent(text).x, y, true);
      }
    }
  }
}
