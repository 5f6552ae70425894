/*
 * Draws up to two right-aligned line-number columns, one per file, into the editor's left margin
 * for the visible diff lines, and highlights the active line. The margin width is derived from the
 * widest numbers. setOptions applies that width to the editor, whereas setDiff and clear only
 * update state and redraw. While the pointer is inside the margin, a cursor layer shows the arrow
 * cursor.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Paints the line number margin of the unified diff view: the left and the right file's line number of each line,
 * each column only if that file is shown.
 */
final class UnifiedMarginPainter {
  private static final int PADDING = 4;
  private final EditorDocument textWidget;
  private final DiffColorScheme colors;
  /**
   * Line numbers are drawn with these default options until setOptions is called.
   */
  @NotNull private GutterOptions options = new GutterOptions(true);
  @Nullable private PageSource diffData;
  private boolean showLeft;
  private boolean showRight;
  /**
   * These store the largest one-based number each column can show and are used only to size the
   * columns.
   */
  private int maxLeftNumber;
  private int maxRightNumber;
  /**
   * A value of -1 means no line is highlighted.
   */
  private int activeLine = -1;

  UnifiedMarginPainter(@NotNull EditorDocument textWidget, @NotNull DiffColorScheme colors, @NotNull CursorManager cursorManager) {
    this.textWidget = textWidget;
    this.colors = colors;
    CursorLayerHandle marginCursor = cursorManager.createLayer(SWT.CURSOR_ARROW);
    // The arrow cursor layer is active only while the pointer's x is inside the left margin.
    textWidget.addListener(SWT.MouseMove, e -> marginCursor.setActive(e.x < textWidget.getLeftMargin()));
    textWidget.addListener(SWT.MouseExit, e -> marginCursor.setActive(false));
  }

  void setOptions(@NotNull GutterOptions options) {
    this.options = options;
    textWidget.setLeftMargin(getMarginWidth());
  }

  void setDiff(@NotNull PageSource diffData, boolean showLeft, boolean showRight) {
    this.diffData = diffData;
    this.showLeft = showLeft;
    this.showRight = showRight;
    maxLeftNumber = 0;
    maxRightNumber = 0;
    // getPageCount(line) serves as the left file's line index and getPageSize(line) as the right
    // file's. Adding one gives the displayed one-based number. For example, indices 0 to 98 give a
    // maximum of 99, sized as "99".
    for (int line = 0, count = diffData.getSize(); line < count; line++) {
      maxLeftNumber = Math.max(maxLeftNumber, diffData.getPageCount(line) + 1);
      maxRightNumber = Math.max(maxRightNumber, diffData.getPageSize(line) + 1);
    }
    textWidget.redraw();
  }

  void clear() {
    diffData = null;
    activeLine = -1;
    textWidget.redraw();
  }

  void setActiveLine(int activeLine) {
    if (this.activeLine != activeLine) {
      this.activeLine = activeLine;
      textWidget.redraw();
    }
  }

  int getMarginWidth() {
    // The width is zero when there is no diff, line numbers are off, or neither side is shown.
    // Since && binds tighter than ||, the last test reads "neither shown".
    if (diffData == null || !options.isShowLineNumbers() || !showLeft && !showRight) {
      return 0;
    }
    // A temporary GC is created only to measure text and is always disposed in finally.
    GC gc = new GC(textWidget);
    try {
      // Each shown column is its widest number plus PADDING, and one more PADDING is added. For
      // example, two columns of 14 pixels of text give 14+4+14+4+4 = 40.
      return columnWidth(gc, showLeft, maxLeftNumber) + columnWidth(gc, showRight, maxRightNumber) + PADDING;
    } finally {
      gc.dispose();
    }
  }

  void paint(@NotNull Event e) {
    // Painting uses the editor's current margin, so it follows the width last set through
    // setOptions.
    int width = textWidget.getLeftMargin();
    if (width <= 0 || diffData == null) {
      return;
    }
    GC gc = e.gc;
    Rectangle area = textWidget.getClientArea();
    gc.setBackground(textWidget.getBackground());
    gc.fillRectangle(area.x, area.y, width, area.height);

    int leftWidth = columnWidth(gc, showLeft, maxLeftNumber);
    int rightWidth = columnWidth(gc, showRight, maxRightNumber);
    // The first and last visible lines are found from the top and bottom pixel rows, and the loop
    // also stops at the end of the diff.
    int first = textWidget.getLineIndex(0);
    int last = textWidget.getLineIndex(area.height - 1);
    for (int line = first; line <= last && line < diffData.getSize(); line++) {
      int y = textWidget.getLinePixel(line);
      if (line == activeLine) {
        gc.setBackground(colors.getCaretBackground());
        gc.fillRectangle(area.x, y, width, textWidget.getLineHeight());
      }
      gc.setForeground(colors.lineNumberColor());
      if (showLeft) {
        // Each column's number is right-aligned to that column's right edge: the left column ends
        // at leftWidth, the right at leftWidth plus rightWidth.
        drawNumber(gc, diffData.getPageCount(line), area.x + leftWidth, y);
      }
      if (showRight) {
        drawNumber(gc, diffData.getPageSize(line), area.x + leftWidth + rightWidth, y);
      }
    }
  }

  private static int columnWidth(@NotNull GC gc, boolean shown, int maxNumber) {
    // At least "1" is measured, so an empty diff still gets a usable width; a hidden column has
    // zero width.
    return shown ? gc.stringExtent(Integer.toString(Math.max(1, maxNumber))).x + PADDING : 0;
  }

  private static void drawNumber(@NotNull GC gc, int lineIndex, int right, int y) {
    // A negative index leaves that cell blank; other numbers are drawn one-based with a
    // transparent background.
    if (lineIndex >= 0) {
      String text = Integer.toString(lineIndex + 1);
      gc.drawString(text, right - gc.stringExtent(text).x, y, true);
    }
  }
}
