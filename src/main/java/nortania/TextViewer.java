/*
 * Draws rows of text on an SWT canvas with an optional line-number gutter, and turns keyboard,
 * wheel and scroll-bar input into movement. The vertical position belongs to the ViewerController
 * given to setDocument, which tracks verticalModel and calls back to refresh the vertical bar and
 * redraw. The horizontal position lives in horizontalModel, counted in character columns and
 * turned into pixels through charWidth. setFont supplies lineHeight and charWidth for all layout
 * arithmetic, and setLines builds the RenderedLine list that paint and pointToPosition read.
 */
package nortania;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ScrollBar;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TextViewer extends Canvas {
  /**
   * Shared by every viewer and read on each keystroke in handleKey to choose between jumping the
   * document and jumping horizontally.
   */
  private static final BooleanOption homeEndOption = new HomeEndScrollSetting();
  /**
   * Colors for highlighted ranges in paint; the theme handler may replace them.
   */
  private final TextStyle textStyle;
  private final ScrollBar verticalBar;
  private final ScrollBar horizontalBar;
  /**
   * verticalModel is updated by the document through startTracking, while horizontalModel is
   * changed only by this class, in columns.
   */
  private final ViewportState verticalModel;
  private final ViewportState horizontalModel;
  private ColorScheme2 colorScheme;
  private int tabSize = 4;
  private ViewerController document;
  private int lineHeight;
  /**
   * Kept fractional so getScrollOffset stays accurate at large column offsets.
   */
  private double charWidth;
  /**
   * Holds RenderedLine objects for the rows currently shown.
   */
  private List lines = Collections.emptyList();
  /**
   * Gutter width in pixels, or 0 when no line number is shown.
   */
  private int lineNumberWidth;
  private int visibleColumns;
  /**
   * True while one kind of scroll-bar event is being applied, so the document callback does not
   * rewrite the bar under the user's drag.
   */
  private boolean updatingScroll;

  public TextViewer(Composite parent) {
    super(parent, 537133824);
    this.setCursor(parent.getDisplay().getSystemCursor(19));
    this.verticalBar = this.getVerticalBar();
    this.horizontalBar = this.getHorizontalBar();
    this.verticalModel = new ViewportState();
    this.horizontalModel = new ViewportState();
    // Keeps the horizontal bar in step with every change to horizontalModel, such as setRange or
    // scrollBy.
    this.horizontalModel.addListener(() -> {
      this.updateHorizontalBar();
    });
    this.updateHorizontalBar();
    this.textStyle = new TextStyle();
    this.textStyle.foreground = parent.getDisplay().getSystemColor(27);
    this.textStyle.background = parent.getDisplay().getSystemColor(26);
    // Each theme color is passed through Values.orDefault with the current color as its second
    // argument; foreground goes through a further orDefault with the shell's foreground.
    ThemeSupport.setThemeHandler(this, (Themeable)((theme) -> {
      this.textStyle.background = (Color) Values.orDefault(theme.getColor("text.selection.background"), this.textStyle.background);
      this.textStyle.foreground = (Color)Values.orDefault(theme.getColor("text.selection.foreground"), this.textStyle.foreground);
      this.setBackground(theme.getColor("text.background"));
      this.setForeground((Color)Values.orDefault(theme.getColor("text.foreground"), (Color)Values.orDefault(theme.getColor("shell.foreground"), this.getShell().getForeground())));
    }));
    this.addListener(SWT.Paint, new TextViewerPaintListener(this));
    this.addListener(SWT.Resize, (event) -> {
      this.updateVisibleColumns();
    });
    this.addListener(SWT.KeyDown, (event) -> {
      this.handleKey(event);
    });
    this.addListener(SWT.MouseWheel, (event) -> {
      this.handleMouseWheel(event);
    });
    this.verticalBar.addListener(SWT.Selection, (event) -> {
      this.handleScrollEvent(event);
    });
    // The selection is copied into the model; the model listener then calls updateHorizontalBar,
    // which does nothing because the bar already matches.
    this.horizontalBar.addListener(SWT.Selection, (event) -> {
      this.horizontalModel.setOffset(this.horizontalBar.getSelection());
      this.redraw();
    });
  }

  public boolean isAutoScalable() {
    return false;
  }

  @Override
  public void setFont(@Nullable Font font) {
    super.setFont(font);
    // A null font returns here and leaves lineHeight and charWidth as they were.
    if (font == null) {
      return;
    }

    org.eclipse.swt.graphics.GC gc = new org.eclipse.swt.graphics.GC(this);

    try {
      FontMetrics fontMetrics = gc.getFontMetrics();
      this.lineHeight = fontMetrics.getHeight();
      this.charWidth = fontMetrics.getAverageCharacterWidth();
      int length = 10000;
      StringBuilder stringBuilder = new StringBuilder(10000);

      // The append sits in the loop update, so this builds a string of 10000 spaces.
      for(int i = 10000; i-- > 0; stringBuilder.append(' ')) {
      }

      // Measures a long run of spaces to get a precise average character width.
      Point extent = gc.stringExtent(stringBuilder.toString());
      this.lineHeight = extent.y;
      // For example, a width of 72500 pixels gives a charWidth of 7.25.
      this.charWidth = (double)extent.x / 10000.0D;
    } finally {
      gc.dispose();
    }

    // Column count depends on the new charWidth.
    this.updateVisibleColumns();
  }

  @Nullable
  public ViewerController getDocument() {
    return this.document;
  }

  public void setDocument(ViewerController document) {
    // The old document's position is carried to the new one, and the old one is stopped before the
    // new one starts tracking.
    long position = 0L;
    if (this.document != null) {
      position = this.document.getPosition();
      this.document.stop();
    }

    this.document = document;
    this.document.startTracking(this.verticalModel, this, position, () -> {
      // During a tracked drag the bar is left alone, but the view still redraws.
      if (!this.updatingScroll) {
        this.updateVerticalBar();
      }

      this.redraw();
    });
    this.updateVisibleColumns();
  }

  public void setTabSize(int tabSize) {
    // Check.assertTrue is called with tabSize > 1.
    Check.assertTrue(tabSize > 1);
    if (tabSize == this.tabSize) {
      return;
    }

    this.tabSize = tabSize;
    // Starts at 1 so the horizontal range is never empty.
    int maxContentLength = 1;

    RenderedLine line;
    for(Iterator iterator = this.lines.iterator(); iterator.hasNext(); maxContentLength = Math.max(maxContentLength, line.getExpandedLength())) {
      line = (RenderedLine)iterator.next();
      line.setTabSize(tabSize);
    }

    this.horizontalModel.setRange(this.visibleColumns, maxContentLength);
    this.redraw();
  }

  public void setColorScheme(@NotNull ColorScheme2 colorScheme) {
    this.colorScheme = colorScheme;
  }

  public void setLines(List lineDataList) {
    this.lines = new ArrayList(lineDataList.size());
    int maxContentLength = 1;
    int maxLineNumber = -1;

    RenderedLine renderedLine;
    LineData lineData;
    // Lines with negative numbers leave maxLineNumber at -1 if none are non-negative, and then no
    // gutter is drawn.
    for(Iterator iterator = lineDataList.iterator(); iterator.hasNext(); maxLineNumber = Math.max(maxLineNumber, lineData.lineNumber)) {
      lineData = (LineData)iterator.next();
      renderedLine = new RenderedLine(lineData.text, this.tabSize, lineData.highlights, lineData.lineNumber);
      this.lines.add(renderedLine);
      maxContentLength = Math.max(maxContentLength, renderedLine.getExpandedLength());
    }

    // Digits of the 1-based number; maxLineNumber 99 prints as "100", giving 3.
    int lineNumberDigits = maxLineNumber >= 0 ? this.formatLineNumber(maxLineNumber).length() : 0;
    if (lineNumberDigits > 0) {
      org.eclipse.swt.graphics.GC gc = new org.eclipse.swt.graphics.GC(this);

      try {
        StringBuilder stringBuilder = new StringBuilder(lineNumberDigits);
        // Measures a run of eights as the digit width and adds 5 pixels of padding on each side;
        // three digits measuring 24 pixels give a 34-pixel gutter.
        String digit = "8".repeat(lineNumberDigits);
        stringBuilder.append(digit);
        Point extent = gc.stringExtent(stringBuilder.toString());
        this.lineNumberWidth = extent.x + 5 + 5;
      } finally {
        gc.dispose();
      }
    } else {
      this.lineNumberWidth = 0;
    }

    // The page size is visibleColumns minus the digit count, never below 1.
    this.horizontalModel.setRange(Math.max(this.visibleColumns - lineNumberDigits, 1), maxContentLength);
    this.redraw();
  }

  /**
   * Maps a pixel to a Pair of (character index, row) and that row's text. Points above the client
   * area give (0, 0) with empty text; points below it or past the last row give (0, lines.size()).
   */
  public Pair pointToPosition(int x, int y) {
    Rectangle clientArea = this.getClientArea();
    if (y < clientArea.y) {
      return new Pair(new Point(0, 0), "");
    } else if (y >= clientArea.y + clientArea.height) {
      return new Pair(new Point(0, this.lines.size()), "");
    } else {
      // Shifts x from view pixels into text pixels by adding the scroll offset and removing the
      // gutter.
      x += this.getScrollOffset() - this.lineNumberWidth;
      // For example, y 45 with lineHeight 15 gives row 3.
      int line = y / this.lineHeight;
      if (line >= this.lines.size()) {
        return new Pair(new Point(0, this.lines.size()), "");
      } else {
        TabbedLine tabbedLine = (TabbedLine)this.lines.get(line);
        org.eclipse.swt.graphics.GC gc = new org.eclipse.swt.graphics.GC(this);

        Pair result;
        try {
          String tabbedText = tabbedLine.getExpandedText();
          int min = 0;
          int max = tabbedText.length();

          // Binary search for the column whose rendered width is closest to x.
          while(max - min > 1) {
            int middle = (max + min) / 2;
            int measuredWidth = this.measureText(tabbedText.substring(0, middle), gc);
            if (measuredWidth < x) {
              min = middle;
            } else if (measuredWidth <= x) {
              min = middle;
              break;
            } else {
              max = middle;
            }
          }

          // min is a column in the tab-expanded text; it is mapped back to a text index, and the
          // widths before that character and before the next one are compared. With minWidth 40,
          // maxWidth 48 and x 45, x is nearer the right edge (5 > 3), so the index moves up by
          // one.
          int indexAtColumn = tabbedLine.indexAtColumn(min);
          int minWidth = this.measureText(tabbedText.substring(0, tabbedLine.columnOf(indexAtColumn)), gc);
          int maxWidth = this.measureText(tabbedText.substring(0, tabbedLine.columnOf(indexAtColumn + 1)), gc);
          if (minWidth != maxWidth && x - minWidth > maxWidth - x) {
            ++indexAtColumn;
          }

          result = new Pair(new Point(indexAtColumn, line), tabbedLine.getText());
        } finally {
          gc.dispose();
        }

        return result;
      }
    }
  }

  /**
   * The edge zones are one sixth of the client width, and the left zone begins after the gutter;
   * with width 600, delta is 100. Returns true only when the model moved, so the caller can repeat
   * while dragging.
   */
  public boolean autoScrollHorizontal(int x) {
    Rectangle clientArea = this.getClientArea();
    int delta = clientArea.width / 6;
    if (x < clientArea.x + this.lineNumberWidth + delta) {
      if (this.horizontalModel.scrollBy(-1)) {
        this.redraw();
        return true;
      }
    } else if (x > clientArea.x + clientArea.width - delta && this.horizontalModel.scrollBy(1)) {
      this.redraw();
      return true;
    }

    return false;
  }

  public void scrollToRange(int start, int end) {
    // Negative starts and inverted ranges are ignored.
    if (start < 0 || end < start) {
      return;
    }

    int offset = this.horizontalModel.getOffset();
    int visibleColumns = this.horizontalModel.getPageSize();
    // Keeps a margin of one twentieth of the page. Offset 0, page 80 and range 90..95 give block 4
    // and length 5, and 90+5+4 = 99 > 80, so the new offset is 90+5-80+4 = 19.
    int block = visibleColumns / 20;
    int length = Math.min(end - start, visibleColumns);
    if (start < offset) {
      this.horizontalModel.setOffset(start - block);
    } else if (start + length + block > offset + visibleColumns) {
      this.horizontalModel.setOffset(start + length - visibleColumns + block);
    }

  }

  @NotNull
  private String formatLineNumber(int lineNumber) {
    // Line numbers are stored 0-based and shown 1-based.
    String asString = Integer.toString(lineNumber + 1);
    return asString;
  }

  private int measureText(String text, org.eclipse.swt.graphics.GC gc) {
    Point extent = gc.stringExtent(text);
    return extent.x;
  }

  private void updateVisibleColumns() {
    if (this.document == null) {
      return;
    }

    Rectangle clientArea = this.getClientArea();
    // A zero height means no layout has happened yet.
    if (clientArea.height == 0) {
      return;
    }

    // Fractional rows and columns go to the document; for example, height 300 with lineHeight 15
    // gives 20 rows.
    double rows = (double) clientArea.height / this.lineHeight;
    double columns = (double)clientArea.width / this.charWidth;
    this.visibleColumns = Math.max(1, (int)Math.floor(columns));
    this.document.setScale(columns, rows);
  }

  /**
   * Fills the background, draws the gutter when there are line numbers, clips it off, and then
   * draws each row segment by segment.
   */
  void paint(org.eclipse.swt.graphics.GC gc) {
    Rectangle clientArea = this.getClientArea();
    int scrollOffset = this.getScrollOffset();
    Color background = this.colorScheme != null ? this.colorScheme.getDefaultBackground() : gc.getBackground();
    gc.setBackground(background);
    gc.fillRectangle(clientArea);
    Color foreground = this.colorScheme != null ? this.colorScheme.getForeground() : gc.getForeground();
    if (this.lineNumberWidth > 0 && this.lines.size() > 0) {
      int nextLineNumber = ((RenderedLine)this.lines.get(0)).lineNumber;
      // Without a scheme, the gutter colors are blends of background and foreground: 5% for the
      // fill, 50% for the numbers.
      Color numberBackground = this.colorScheme != null ? this.colorScheme.getMarkerBarBackground() : new Color(SwtThreads.blendColors(background, foreground, 0.05D));
      Color numberForeground = this.colorScheme != null ? this.colorScheme.getLineNumber() : new Color(SwtThreads.blendColors(background, foreground, 0.5D));
      Color numberLineColor = this.colorScheme != null ? this.colorScheme.getBackground(this) : numberForeground;
      gc.setBackground(numberBackground);
      gc.fillRectangle(clientArea.x, clientArea.y, this.lineNumberWidth, clientArea.height);
      gc.setBackground(numberLineColor);
      // A one-pixel separator on the gutter's right edge, no taller than the rows drawn.
      gc.fillRectangle(clientArea.x + this.lineNumberWidth - 1, clientArea.y, 1, Math.min(clientArea.height, this.lines.size() * this.lineHeight));
      gc.setBackground(numberBackground);
      gc.setForeground(numberForeground);
      int numberRight = clientArea.x + this.lineNumberWidth - 5;
      int numberTop = clientArea.y;

      for(int index = 0; index < this.lines.size(); ++index) {
        // Numbers count up from the first row's number rather than reading each row's own; if the
        // first row's number is negative, none is drawn.
        if (nextLineNumber >= 0) {
          Metrics.drawStringRightAligned(this.formatLineNumber(nextLineNumber), numberRight, numberTop, gc);
          ++nextLineNumber;
        }

        numberTop += this.lineHeight;
      }

      gc.setBackground(background);
      gc.setForeground(foreground);
      Rectangle clipping = gc.getClipping();
      // Clipping stops text scrolled to the left from painting over the gutter.
      clipping.intersect(new Rectangle(clientArea.x + this.lineNumberWidth, clientArea.y, clientArea.width - this.lineNumberWidth, clientArea.height));
      gc.setClipping(clipping);
    }

    int textX = clientArea.x - scrollOffset + this.lineNumberWidth;
    int textY = clientArea.y;

    for(Iterator lineIterator = this.lines.iterator(); lineIterator.hasNext(); textY += this.lineHeight) {
      RenderedLine tabbedLine = (RenderedLine)lineIterator.next();
      String expandedText = tabbedLine.getExpandedText();
      List ranges = tabbedLine.getRanges();
      int cursor = 0;
      int xPosition = textX;
      // Ranges are drawn in list order: any gap before a range uses the default colors, and the
      // range itself uses textStyle colors.
      if (ranges.size() > 0) {
        Iterator rangeIterator = ranges.iterator();

        while(true) {
          if (!rangeIterator.hasNext()) {
            gc.setBackground(background);
            gc.setForeground(foreground);
            break;
          }

          TextRange2 range = (TextRange2)rangeIterator.next();
          if (range.start > cursor) {
            gc.setBackground(background);
            gc.setForeground(foreground);
            xPosition += this.drawText(expandedText.substring(cursor, range.start), xPosition, textY, gc);
          }

          gc.setBackground(this.textStyle.background);
          gc.setForeground(this.textStyle.foreground);
          xPosition += this.drawText(expandedText.substring(range.start, range.end), xPosition, textY, gc);
          cursor = range.end;
        }
      }

      // The tail after the last range, or the whole row when there are no ranges, is drawn with
      // the colors currently set.
      if (cursor < expandedText.length()) {
        this.drawText(expandedText.substring(cursor), xPosition, textY, gc);
      }
    }

  }

  /**
   * Returns the pixel width drawn so the caller can advance x. Text of 65536 or more characters
   * keeps its first 65513 characters plus the 22-character marker, making 65535 in all.
   */
  private int drawText(String text, int x, int y, org.eclipse.swt.graphics.GC gc) {
    Point extent;
    int maxLength = 65536;
    if (text.length() < 65536) {
      gc.drawString(text, x, y);
      extent = gc.stringExtent(text);
      return extent.x;
    } else {
      String lineTruncated = "!!! Line Truncated !!!";
      String truncatedText = text.substring(0, 65536 - "!!! Line Truncated !!!".length() - 1) + "!!! Line Truncated !!!";
      extent = gc.stringExtent(truncatedText);
      int x1;
      // If the truncated text would end left of the view, only the marker is drawn at x 0, but the
      // full truncated width is still returned so later segments stay in place.
      if (x + extent.x < 0) {
        truncatedText = "!!! Line Truncated !!!";
        x1 = 0;
      } else {
        x1 = x;
      }

      gc.drawString(truncatedText, x1, y);
      return extent.x;
    }
  }

  private int getScrollOffset() {
    // Column offset times charWidth, truncated; offset 12 at 7.25 gives 87 pixels.
    return (int)((double)this.horizontalModel.getOffset() * this.charWidth);
  }

  private void handleKey(Event event) {
    // Events already consumed, or arriving with no document, are ignored; every handled case
    // clears doit to consume the key.
    if (event.doit && this.document != null) {
      // The first six cases act only with no modifier held: one line back or forward, one column
      // left or right (redrawing only when scrollBy reports movement), and one page back or
      // forward.
      switch (event.keyCode) {
        case 16777217:
          if (event.stateMask != 0) {
            break;
          }

          this.document.moveBy(-1);
          event.doit = false;
          break;
        case 16777218:
          if (event.stateMask != 0) {
            break;
          }

          this.document.moveBy(1);
          event.doit = false;
          break;
        case 16777219:
          if (event.stateMask != 0) {
            break;
          }

          if (this.horizontalModel.scrollBy(-1)) {
            this.redraw();
          }

          event.doit = false;
          break;
        case 16777220:
          if (event.stateMask != 0) {
            break;
          }

          if (this.horizontalModel.scrollBy(1)) {
            this.redraw();
          }

          event.doit = false;
          break;
        case 16777221:
          if (event.stateMask != 0) {
            break;
          }

          this.document.moveByPages(-1);
          event.doit = false;
          break;
        case 16777222:
          if (event.stateMask != 0) {
            break;
          }

          this.document.moveByPages(1);
          event.doit = false;
          break;
        // With no modifier, homeEndOption picks a document jump or a horizontal jump; with MOD1
        // alone the document always jumps; any other modifier leaves doit set.
        case 16777223:
          if (event.stateMask == 0) {
            if (homeEndOption.getValue()) {
              this.document.moveToStart();
            } else {
              this.horizontalModel.scrollToStart();
              this.redraw();
            }

            event.doit = false;
          } else if (event.stateMask == SWT.MOD1) {
            this.document.moveToStart();
            event.doit = false;
          }
          break;
        case 16777224:
          if (event.stateMask == 0) {
            if (homeEndOption.getValue()) {
              this.document.moveToEnd();
            } else {
              this.horizontalModel.scrollToEnd();
              this.redraw();
            }

            event.doit = false;
          } else if (event.stateMask == SWT.MOD1) {
            this.document.moveToEnd();
            event.doit = false;
          }
      }

    }
  }

  private void handleScrollEvent(Event event) {
    if (this.document == null) {
      return;
    }

    // Details 0 and 1 both map the thumb to selection over (maximum - thumb); selection 50,
    // maximum 200 and thumb 100 give halfway. Only detail 1 sets updatingScroll, so the callback
    // redraws without resetting the bar. Other details step by lines or pages.
    switch (event.detail) {
      case 0:
        this.document.moveToRatio(this.verticalBar.getSelection(), this.verticalBar.getMaximum() - this.verticalBar.getThumb());
        break;
      case 1:
        this.updatingScroll = true;

        try {
          this.document.moveToRatio(this.verticalBar.getSelection(), this.verticalBar.getMaximum() - this.verticalBar.getThumb());
        } finally {
          this.updatingScroll = false;
        }
        break;
      case 16777217:
        this.document.moveBy(-1);
        break;
      case 16777218:
        this.document.moveBy(1);
        break;
      case 16777221:
        this.document.moveByPages(-1);
        break;
      case 16777222:
        this.document.moveByPages(1);
        break;
      default:
    }

  }

  private void handleMouseWheel(Event event) {
    if (this.document != null) {
      // The wheel count is negated before it is passed to moveBy.
      this.document.moveBy(-event.count);
      event.doit = false;
    }
  }

  private void updateVerticalBar() {
    // The thumb is clamped to at least 1 even when the model's page size is 0.
    int pageSize = Math.max(1, this.verticalModel.getPageSize());
    updateScrollBar(this.verticalModel.getOffset(), this.verticalModel.getTotal(), pageSize, this.verticalBar);
  }

  private void updateHorizontalBar() {
    int pageSize = Math.max(1, this.horizontalModel.getPageSize());
    updateScrollBar(this.horizontalModel.getOffset(), this.horizontalModel.getTotal(), pageSize, this.horizontalBar);
  }

  private static void updateScrollBar(int selection, int maximum, int thumb, ScrollBar bar) {
    // Skipping unchanged values avoids redundant setValues calls, including the echo from the
    // horizontal bar's own listener.
    if (bar.getSelection() == selection && bar.getThumb() == thumb && bar.getMaximum() == maximum) {
      return;
    }

    // The minimum is 0, the increment is 1, and the page increment equals the thumb.
    bar.setValues(selection, 0, maximum, thumb, 1, thumb);
  }
}
