/*
 * Adapts an SWT StyledText widget to the text view contract, mostly by delegation. Bad offsets or
 * lines are turned into -1, or silently ignored. After a selection or caret move, scrollToRange
 * reveals the range, padded and centred. The setTopPixel and onScrolled hooks let subclasses take
 * part in scrolling.
 */
package nortania;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public class StyledTextView implements TextView {

  /**
   * Set only by the constructor, which rejects null; subclasses use the widget through this field.
   */
  protected final StyledText text;

  public StyledTextView(@NotNull StyledText text) {
    if (text == null) {
      throwNullError(0);
    }

    this.text = text;
  }

  @Override
  public int getLineCount() {
    return this.text.getLineCount();
  }

  @Override
  public String getLine(int index) {
    return this.text.getLine(index);
  }

  @Override
  public int getCharCount() {
    return this.text.getCharCount();
  }

  @Override
  public int getLineAtOffset(int offset) {
    try {
      // The widget throws for offsets outside the text; that is reported here as -1.
      return this.text.getLineAtOffset(offset);
    } catch (IllegalArgumentException e) {
      return -1;
    }
  }

  @Override
  public int getOffsetAtLine(int lineIndex) {
    // The line count is accepted as one past the last line and maps to the end of the text, so the
    // end of the final line can be read as the start of the next.
    if (lineIndex == this.text.getLineCount()) {
      return this.text.getCharCount();
    } else {
      try {
        return this.text.getOffsetAtLine(lineIndex);
      } catch (IllegalArgumentException e) {
        return -1;
      }
    }
  }

  @Override
  public Point getSelection() {
    return this.text.getSelection();
  }

  @Override
  public String getSelectedText() {
    return this.text.getSelectionText();
  }

  @Override
  public void selectRange(int start, int end) {
    try {
      // StyledText takes a start and a length, hence end - start. An invalid range throws, leaving
      // the selection and scroll unchanged.
      this.text.setSelectionRange(start, end - start);
      this.revealRange(start, end);
    } catch (IllegalArgumentException e) {
    }

  }

  @Override
  public void copy() {
    this.text.invokeAction(17039369);
  }

  @Override
  public void moveCaretToLine(int line) {
    try {
      int offset = this.text.getOffsetAtLine(line);
      this.text.setSelection(offset);
      this.revealRange(offset, offset);
    } catch (IllegalArgumentException e) {
    }

  }

  @Override
  @NotNull
  public Control getControl() {
    StyledText text = this.text;
    if (text == null) {
      throwNullError(1);
    }

    return text;
  }

  /**
   * Ranges outside the text are ignored. A non-zero userScrollDirection blocks any vertical scroll
   * whose sign differs from it.
   */
  public void scrollToRange(int start, int end, int userScrollDirection) {
    Check.assertTrue(start <= end);
    if (start >= 0 && start <= this.text.getCharCount()) {
      if (end > this.text.getCharCount()) {
        return;
      }

      Point startPoint = this.text.getLocationAtOffset(start);
      Point endPoint = this.text.getLocationAtOffset(end);
      // getLocationAtOffset gives the top of the end character, so the line height is added to
      // reach its bottom.
      endPoint.y += this.text.getLineHeight(end);
      Rectangle clientArea = this.text.getClientArea();
      int leftMargin = this.text.getLeftMargin();
      clientArea.x += leftMargin;
      clientArea.width -= leftMargin;
      // Padding is a fifth of the visible area on each side: a 500 by 300 pixel area adds 100
      // pixels left and right and 60 above and below.
      int additionalWidth = clientArea.width / 5;
      int additionalHeight = clientArea.height / 5;
      startPoint.x -= additionalWidth;
      endPoint.x += additionalWidth;
      startPoint.y -= additionalHeight;
      endPoint.y += additionalHeight;
      int width = endPoint.x - startPoint.x;
      int height = endPoint.y - startPoint.y;
      boolean scrolled = false;
      // Redraw is suspended so both scroll changes paint once; the finally block restores it on
      // every path, including the early return.
      this.text.setRedraw(false);

      int oldOffset;
      try {
        int dy;
        // A range taller than the view is aligned to its top, otherwise it is centred. For
        // example, padded y values 400 and 520 in a 300 pixel view give dy = 460 - 150 = 310.
        if (height >= clientArea.height) {
          dy = startPoint.y;
        } else {
          dy = (startPoint.y + endPoint.y) / 2 - clientArea.height / 2;
        }

        if (dy != 0) {
          // don't scroll against the direction the user is scrolling in
          if (userScrollDirection != 0 && NumericUtils.signum(dy) != NumericUtils.signum(userScrollDirection)) {
            return;
          }

          oldOffset = this.text.getTopPixel();
          this.setTopPixel(oldOffset + dy);
          // The widget may clamp the request, so only an actual change counts as a scroll.
          if (this.text.getTopPixel() != oldOffset) {
            scrolled = true;
          }
        }

        int dx;
        if (width >= clientArea.width) {
          dx = startPoint.x;
        } else {
          // A range that fits is shifted so its padded right end meets the client width.
          dx = endPoint.x - clientArea.width;
        }

        if (dx != 0) {
          oldOffset = this.text.getHorizontalPixel();
          this.text.setHorizontalPixel(oldOffset + dx);
          if (this.text.getHorizontalPixel() != oldOffset) {
            scrolled = true;
          }
        }

        if (scrolled) {
          this.onScrolled();
        }
      } finally {
        this.text.setRedraw(true);
      }

    }
  }

  protected void setTopPixel(int top) {
    this.text.setTopPixel(top);
  }

  /**
   * Empty hook, called once after a scrollToRange call has actually moved the view.
   */
  protected void onScrolled() {
  }

  private void revealRange(final int start, final int end) {
    this.scrollToRange(start, end, 0);
  }

  /**
   * Index 1 reports a null return as IllegalStateException; any other index reports a null
   * argument 0 as IllegalArgumentException.
   */
  private static void throwNullError(int index) {
    String message;
    switch (index) {
      case 1:
        message = "@NotNull method must not return null";
        break;
      default:
        message = "Argument %s for @NotNull parameter must not be null";
    }

    int argCount;
    switch (index) {
      case 1:
        argCount = 0;
        break;
      default:
        argCount = 1;
    }

    Object[] args = new Object[argCount];
    switch (index) {
      case 1:
        break;
      default:
        args[0] = "0";
    }

    String message2 = String.format(message, args);
    RuntimeException exception;
    switch (index) {
      case 1:
        exception = new IllegalStateException(message2);
        break;
      default:
        exception = new IllegalArgumentException(message2);
    }

    throw exception;
  }
}
