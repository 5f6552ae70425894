/*
 * Replaces the widget's Home handling. Home jumps to the first non-whitespace character of the
 * line, and a second Home jumps to the line start; with Shift the selection is extended from its
 * fixed end.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

/** Binds smart Home to a styled text: the caret toggles between the first non-blank character and the line start. */
final class LineBinder {

  void bind(@NotNull StyledText text) {
    // Unbinding Home and Shift+Home stops the widget's own action from also moving the caret.
    text.setKeyBinding(SWT.HOME, SWT.NULL);
    text.setKeyBinding(SWT.HOME | SWT.SHIFT, SWT.NULL);
    text.addListener(SWT.KeyDown, event -> {
      // With the platform modifier or Alt, the widget's default handling stays.
      if (event.keyCode != SWT.HOME || (event.stateMask & (SWT.MOD1 | SWT.ALT)) != 0) {
        return;
      }
      int caret = text.getCaretOffset();
      int line = text.getLineAtOffset(caret);
      int lineStart = text.getOffsetAtLine(line);
      String lineText = text.getLine(line);
      int indent = 0;
      while (indent < lineText.length() && Character.isWhitespace(lineText.charAt(indent))) {
        indent++;
      }
      // For "    foo", a caret at lineStart+4 goes to lineStart; any other caret goes to
      // lineStart+4.
      int target = caret == lineStart + indent ? lineStart : lineStart + indent;
      if ((event.stateMask & SWT.SHIFT) != 0) {
        Point selection = text.getSelection();
        // The anchor is the selection end that is not the caret, so it stays fixed.
        int anchor = selection.x == caret ? selection.y : selection.x;
        text.setSelection(anchor, target);
      } else {
        text.setSelection(target);
      }
      text.showSelection();
      // Stops further handling of the key.
      event.doit = false;
    });
  }
}
