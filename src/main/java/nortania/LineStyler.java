package nortania;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.IntPredicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.LineStyleEvent;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Styles the lines of a diff text widget: syntax colours, difference highlights, change borders and whitespace marks. */
final class LineStyler {
  private final EditorDocument textWidget;
  private final LJ colors;
  private final DiffColorScheme colorScheme;

  LineStyler(@NotNull EditorDocument textWidget, @NotNull LJ colors, @NotNull DiffColorScheme colorScheme) {
    this.textWidget = textWidget;
    this.colors = colors;
    this.colorScheme = colorScheme;
  }

  void paint(@NotNull Event e, int margin) {
    GC gc = e.gc;
    Rectangle area = textWidget.getClientArea();
    int lineCount = textWidget.getLineCount();
    int first = textWidget.getLineIndex(Math.max(0, e.y));
    int last = textWidget.getLineIndex(Math.max(0, e.y + e.height - 1));
    for (int line = first; line <= last && line < lineCount; line++) {
      int top = textWidget.getLinePixel(line);
      int bottom = top + textWidget.getLineHeight(textWidget.getOffsetAtLine(line)) - 1;
      Color before = colors.getColorBefore(line, true);
      if (before != null) {
        gc.setForeground(before);
        gc.drawLine(area.x, top, area.x + area.width, top);
      }
      Color after = colors.getColorAfter(line, true);
      if (after != null) {
        gc.setForeground(after);
        gc.drawLine(area.x, bottom, area.x + area.width, bottom);
      }
      String label = colors.getLabel(textWidget, line, textWidget.getLineAtOffset(textWidget.getCaretOffset()) == line);
      if (label != null) {
        int width = gc.stringExtent(label).x;
        gc.setForeground(colorScheme.textColor());
        gc.drawString(label, area.x + area.width - width - 4, top, true);
      }
    }

    paintWhitespaces(e, textWidget, margin, line -> colors.getLineColor(line) != null, colorScheme);
  }

  /**
   * Marks the whitespace of the painted lines: for mode 1 all of it, for mode 2 the trailing whitespace and the
   * whitespace in the selection and on changed lines; for mode 0 none.
   */
  static void paintWhitespaces(@NotNull Event e, @NotNull StyledText text, int mode, @NotNull IntPredicate changedLine,
                               @NotNull ColorScheme2 colorScheme) {
    if (mode != 1 && mode != 2) {
      return;
    }
    GC gc = e.gc;
    Point selection = text.getSelection();
    int last = text.getLineIndex(Math.max(0, e.y + e.height - 1));
    for (int line = text.getLineIndex(Math.max(0, e.y)); line <= last; line++) {
      String lineText = text.getLine(line);
      int offset = text.getOffsetAtLine(line);
      int trailing = lineText.length();
      while (trailing > 0 && WhitespaceChecker.isBlankChar(lineText.charAt(trailing - 1))) {
        trailing--;
      }
      boolean all = mode == 1 || changedLine.test(line);
      for (int i = 0; i < lineText.length(); i++) {
        char c = lineText.charAt(i);
        boolean selected = offset + i >= selection.x && offset + i < selection.y;
        if (c != ' ' && c != '\t' || i < trailing && !all && !selected) {
          continue;
        }
        // the whitespace colour and the trailing whitespace colour (ColorTheme)
        Color color = i >= trailing ? colorScheme.getSelectionForeground() : colorScheme.getSelectionBackground();
        Rectangle bounds = text.getTextBounds(offset + i, offset + i);
        int y = bounds.y + bounds.height / 2;
        if (c == ' ') {
          gc.setBackground(color);
          gc.fillRectangle(bounds.x + bounds.width / 2 - 1, y - 1, 2, 2);
        } else {
          int right = bounds.x + bounds.width - 2;
          gc.setForeground(color);
          gc.drawLine(bounds.x + 2, y, right, y);
          gc.drawLine(right - 3, y - 3, right, y);
          gc.drawLine(right - 3, y + 3, right, y);
        }
      }
    }
  }

  void styleLine(@NotNull LineStyleEvent e, @Nullable ColorProvider3 colorProvider) {
    int line = textWidget.getLineAtOffset(e.lineOffset);
    int length = e.lineText.length();
    Color[] foregrounds = new Color[length];
    Color[] backgrounds = new Color[length];
    boolean[] bold = new boolean[length];
    if (colorProvider != null) {
      Color[] tokenColors = colorProvider.getColors(line, length, colorScheme::getColor);
      if (tokenColors != null) {
        System.arraycopy(tokenColors, 0, foregrounds, 0, Math.min(length, tokenColors.length));
      }
    }
    if (colors.isHighlightSupported()) {
      for (Iterator it = colors.getLineHighlights(line).iterator(); it.hasNext(); ) {
        HighlightStyle style = (HighlightStyle)it.next();
        for (int i = Math.max(0, style.start); i < Math.min(length, style.end); i++) {
          if (style.background != null) {
            backgrounds[i] = style.background;
          }
          if (style.foreground != null) {
            foregrounds[i] = style.foreground;
          }
          bold[i] |= style.bold;
        }
      }
    }

    List<StyleRange> ranges = new ArrayList<>();
    int start = 0;
    for (int i = 1; i <= length; i++) {
      if (i == length || foregrounds[i] != foregrounds[start] || backgrounds[i] != backgrounds[start] || bold[i] != bold[start]) {
        if (foregrounds[start] != null || backgrounds[start] != null || bold[start]) {
          ranges.add(new StyleRange(e.lineOffset + start, i - start, foregrounds[start], backgrounds[start],
                                    bold[start] ? SWT.BOLD : SWT.NORMAL));
        }
        start = i;
      }
    }
    e.styles = ranges.toArray(new StyleRange[0]);
  }
}
