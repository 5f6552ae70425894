/*
 * A read-only view of text shown in an SWT control: character counts, offset and line conversion,
 * selection, copying, caret moves.
 */
package nortania;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public interface TextView extends LineSource {

  void copy();

  void moveCaretToLine(int line);

  String getSelectedText();

  int getCharCount();

  Point getSelection();

  void selectRange(int start, int end);

  int getLineAtOffset(int offset);

  int getOffsetAtLine(int line);

  @NotNull
  Control getControl();


}
