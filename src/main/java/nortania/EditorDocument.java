package nortania;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

/**
 * Styled text editor widget with key-bound actions, line delimiters access and colored line markers
 * painted at the right border of the text area.
 */
public class EditorDocument extends StyledText {

  private static final int MARKER_WIDTH = 3;

  private final Map<Integer, KeyActionHandler> keyHandlers = new HashMap<>();
  private final Map<Integer, Color> lineMarkers = new TreeMap<>();

  public EditorDocument(@NotNull Composite parent, int style) {
    super(parent, style);
    addListener(ST.VerifyKey, this::onKeyDown);
    addListener(SWT.Paint, this::paintLineMarkers);
    addListener(SWT.Dispose, event -> resetLineMarkers());
  }

  /** Binds the key (key code with modifiers) to the handler, replacing the widget's own action for it. */
  public final void bind(int key, @NotNull KeyActionHandler handler) {
    int normalized = normalizeKey(key);
    keyHandlers.put(normalized, handler);
    setKeyBinding(normalized, SWT.NULL);
  }

  /** Returns the line delimiter following the given line, or an empty string for the last line. */
  @NotNull
  public final String getRawLineText(int lineIndex) {
    if (lineIndex >= getLineCount() - 1) {
      return "";
    }
    int lineEnd = getOffsetAtLine(lineIndex) + getLine(lineIndex).length();
    int nextStart = getOffsetAtLine(lineIndex + 1);
    return getTextRange(lineEnd, nextStart - lineEnd);
  }

  /**
   * Returns the height of the line in pixels.
   * @param withSpacing whether the vertical indent and line spacing belong to the height
   */
  public final int getLinePixelHeight(int lineIndex, boolean withSpacing) {
    if (withSpacing) {
      return getLinePixel(lineIndex + 1) - getLinePixel(lineIndex);
    }
    return getLineHeight(getOffsetAtLine(lineIndex));
  }

  /** Returns the height of the whole text including the top and bottom margins in pixels. */
  public final int getContentHeight() {
    return getLinePixel(getLineCount()) + getTopPixel() + getBottomMargin();
  }

  /** Sets the marker color (0xRRGGBB) of the line; {@link SWT#NULL} removes the marker. */
  public final void setLineMarker(int lineIndex, int color) {
    Color old = color == SWT.NULL ? lineMarkers.remove(lineIndex)
                                  : lineMarkers.put(lineIndex, new Color(new RGB((color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF)));
    if (old != null) {
      old.dispose();
    }
    redraw();
  }

  /** Removes all line markers. */
  public final void resetLineMarkers() {
    if (lineMarkers.isEmpty()) {
      return;
    }
    for (Color color : lineMarkers.values()) {
      color.dispose();
    }
    lineMarkers.clear();
    if (!isDisposed()) {
      redraw();
    }
  }

  private void onKeyDown(Event event) {
    int key = normalizeKey(event.keyCode | (event.stateMask & SWT.MODIFIER_MASK));
    KeyActionHandler handler = keyHandlers.get(key);
    if (handler != null && handler.handleKey(this, event)) {
      event.doit = false;
    }
  }

  private void paintLineMarkers(Event event) {
    if (lineMarkers.isEmpty()) {
      return;
    }
    Rectangle area = getClientArea();
    int lineCount = getLineCount();
    Color oldBackground = event.gc.getBackground();
    for (Map.Entry<Integer, Color> entry : lineMarkers.entrySet()) {
      int line = entry.getKey();
      if (line >= lineCount) {
        break;
      }
      int y = getLinePixel(line);
      int height = getLinePixel(line + 1) - y;
      if (y + height < event.y || y > event.y + event.height) {
        continue;
      }
      event.gc.setBackground(entry.getValue());
      event.gc.fillRectangle(area.x + area.width - MARKER_WIDTH, y, MARKER_WIDTH, height);
    }
    event.gc.setBackground(oldBackground);
  }

  private static int normalizeKey(int key) {
    int keyCode = key & SWT.KEY_MASK;
    if (keyCode >= 'A' && keyCode <= 'Z') {
      keyCode = Character.toLowerCase((char) keyCode);
    }
    return (key & SWT.MODIFIER_MASK) | keyCode;
  }
}
