/*
 * Text column renderer that sizes and paints each cell in two steps around one reused SWT
 * TextLayout. onMouseDown measures the cell: it grows the event's width and height for an optional
 * decorator and for padding, adds three pixels of height on Windows, and then lets onPrepare fill
 * the layout. onMouseUp paints the cell: it draws the decorator at the left and hands the
 * remaining area and the layout to the subclass's paintText. applyStyles and layoutVertically are
 * helpers for subclasses that fill and place the layout.
 */
package nortania;

import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractTextRenderer
    extends AbstractTableRenderer {

  protected abstract void paintText(@NotNull Object elem,
                                    int x,
                                    int y,
                                    int availableWidth,
                                    int itemHeight,
                                    @NotNull TextLayout textLayout,
                                    @NotNull GC gc,
                                    @NotNull Event event);

  protected static void applyStyles(@NotNull StyledTextBuilder styledText, @NotNull TextLayout textLayout, Control ctrl) {
    if (styledText == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    if (textLayout == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    textLayout.setText(styledText.getText());
    for (StyleRange range : styledText.getStyleRanges(ctrl)) {
      // StyleRange holds a start and a length, while setStyle takes an inclusive end, hence the
      // minus one; for example, start 4 with length 3 styles characters 4 to 6.
      textLayout.setStyle(range, range.start, range.start + range.length - 1);
    }
  }



  private final ColumnStyle defaultStyle = ColumnStyle.DEFAULT;
  private TextLayout layout;
  /**
   * Added to the cell width when measuring and skipped at the left when painting; it is 2 on macOS
   * and otherwise 0 unless setPadding changes it.
   */
  private int padding;

  protected AbstractTextRenderer(String name) {
    super(name);
    if (Platform2.isMac()) {
      setPadding(2);
    }
  }

  @Override
  public final void onMouseDown(@NotNull Event event, @NotNull Object elem) {
    if (event == null) {
      throwNullArgument(2);
    }
    if (elem == null) {
      throwNullArgument(3);
    }
    Painter decorator = getDecorator(elem);
    // Example on Windows with padding 0 and a 16 by 16 decorator: the width becomes 20 and the
    // height becomes max(19, event.height). Without a decorator, the incoming width is kept and
    // only the padding is added.
    int height = 0;
    if (decorator != null) {
      height = decorator.getHeight();
      event.width = decorator.getWidth() + 4;
    }
    if (Platform2.isWindows()) {
      height += 3;
    }
    event.width += padding;
    event.height = Math.max(height, event.height);
    onPrepare(elem, obtainLayout(event), event);
  }

  @Override
  public final void onMouseUp(@NotNull Event event, @NotNull Object elem) {
    if (event == null) {
      throwNullArgument(4);
    }
    if (elem == null) {
      throwNullArgument(5);
    }
    Rectangle itemBounds = new Rectangle(event.x, event.y, event.width, event.height);
    // Example: with x 10, width 100, padding 2 and a decorator 16 wide, the decorator is drawn at
    // 12 and the text at 32, leaving 78 pixels. The extra 4 is the same gap that is reserved when
    // measuring.
    int drawX = itemBounds.x + padding;
    int drawW = itemBounds.width - padding;
    Painter decorator = getDecorator(elem);
    if (decorator != null) {
      decorator.paint(drawX, itemBounds.y, itemBounds.height, event.gc);
      int decoratorWidth = decorator.getWidth() + 4;
      drawX += decoratorWidth;
      drawW -= decoratorWidth;
    }
    TextLayout layout = obtainLayout(event);
    paintText(elem, drawX, event.y, drawW, event.height, layout, event.gc, event);
  }

  protected void setPadding(int padding) {
    this.padding = padding;
  }

  @Override
  public void removeListener2(@NotNull EditorTable editor) {
    if (editor == null) {
      throwNullArgument(6);
    }
    if (layout != null) {
      layout.dispose();
    }
  }

  /**
   * Returning null means no decorator, so neither measuring nor painting reserves space for one.
   */
  @Nullable
  protected Painter getDecorator(@NotNull Object elem) {
    if (elem == null) {
      throwNullArgument(8);
    }
    return null;
  }

  protected void onPrepare(@NotNull Object elem, @NotNull TextLayout textLayout, @NotNull Event event) {
    if (elem == null) {
      throwNullArgument(9);
    }
    if (textLayout == null) {
      throwNullArgument(10);
    }
    if (event == null) {
      throwNullArgument(11);
    }
  }

  // centers the text vertically within the available height and returns the text width
  protected int layoutVertically(int availableHeight, TextLayout textLayout) {
    // The bounds include any indent left over from the previous call, so that indent is
    // subtracted. For example, bounds height 17 with indent 0 gives 16, and an available height of
    // 24 then gives an indent of 4. Text taller than the available space gets indent 0 instead of
    // a negative one.
    Rectangle bounds = textLayout.getBounds();
    int weirdLookingLineHeightFix = (bounds.height - textLayout.getVerticalIndent()) - 1;
    int vi = (availableHeight - weirdLookingLineHeightFix) / 2;
    vi = Math.max(0, vi);
    textLayout.setVerticalIndent(vi);
    return bounds.width;
  }

  private TextLayout obtainLayout(Event event) {
    // One layout is created per renderer and reused. Each call resets its font from the GC and
    // clears its text, so nothing from the previous cell remains.
    if (layout == null) {
      layout = new TextLayout(event.display);
    }
    layout.setFont(event.gc.getFont());
    layout.setText("");
    return layout;
  }

  /**
   * Maps each code to the argument index named in the message; for example, code 10 names argument
   * 1, which is onPrepare's textLayout.
   */
  private static void throwNullArgument(int i) {
    Object[] objects = new Object[1];
    switch (i) {
      case 1:
      case 3:
      case 5:
      case 10:
      case 13:
        objects[0] = "1";
        break;
      case 11:
      case 14:
        objects[0] = "2";
        break;
      case 15:
        objects[0] = "4";
        break;
      case 16:
        objects[0] = "5";
        break;
      default:
        objects[0] = "0";
        break;
    }
    throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", objects));
  }

}
