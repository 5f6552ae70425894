/*
 * Turns mouse and key events of a text viewer into selection changes on the controller. A
 * primary-button press sets or extends the selection from an anchor and starts a cursor poll task.
 * While that task is set, mouse moves extend the selection and scroll at the viewer's edges, and
 * releasing the button clears it. A double-click selects a word, and Ctrl/Cmd+A and Ctrl/Cmd+C
 * call reload and copy. Every selection change is followed by controller.doWork().
 */
package nortania;

import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.Nullable;

/** Mouse and key listener of a text file view: selects text by dragging or double-click, selects all and copies. */
final class TextSearchListener implements Listener {
  final TextSearchController controller;
  /**
   * Non-null while button 1 is held after a press; it gates trackMouse for mouse moves.
   */
  @Nullable CursorPollTask pollTask;
  /**
   * Fixed end of the selection, from which shift-clicks and drags extend it.
   */
  @Nullable private TextPosition anchor;

  TextSearchListener(TextSearchController controller) {
    this.controller = controller;
  }

  @Override
  public void handleEvent(Event event) {
    switch (event.type) {
      case SWT.MouseDown -> onMouseDown(event);
      case SWT.MouseMove -> {
        if (pollTask != null) {
          trackMouse(event.x, event.y);
        }
      }
      case SWT.MouseUp -> {
        if (event.button == 1) {
          pollTask = null;
        }
      }
      case SWT.KeyDown -> onKey(event);
      default -> {
      }
    }
  }

  void trackMouse(int x, int y) {
    TextViewer viewer = controller.viewer;
    Rectangle area = viewer.getClientArea();
    // A pointer above or below the client area moves one step that way, so dragging past an edge
    // keeps extending the selection.
    if (y < area.y) {
      controller.moveBy(-1);
    } else if (y >= area.y + area.height) {
      controller.moveBy(1);
    }
    viewer.autoScrollHorizontal(x);

    TextPosition end = positionAt(x, y);
    if (end == null || anchor == null) {
      return;
    }
    controller.setSelection(anchor.offset, anchor.charIndex, end.offset, end.charIndex);
    controller.doWork();
  }

  private void onMouseDown(Event event) {
    if (event.button != 1) {
      return;
    }
    TextViewer viewer = controller.viewer;
    viewer.setFocus();
    TextPosition position = positionAt(event.x, event.y);
    if (position == null) {
      return;
    }

    if (event.count == 2) {
      String text = lineText(position.offset);
      // Clamps the click column to the line length, since a click past the line end can give a
      // larger index.
      IntRange word = TextSearchController.WORD_MATCHER.wordRange(Math.min(position.charIndex, text.length()), text);
      anchor = new TextPosition(position.offset, word.start);
      controller.setSelection(position.offset, word.start, position.offset, word.end);
      controller.doWork();
      return;
    }

    if ((event.stateMask & SWT.SHIFT) != 0 && anchor != null) {
      controller.setSelection(anchor.offset, anchor.charIndex, position.offset, position.charIndex);
    } else {
      anchor = position;
      controller.setSelection(position.offset, position.charIndex, position.offset, position.charIndex);
    }
    controller.doWork();

    CursorPollTask task = new CursorPollTask(this, viewer.getDisplay());
    pollTask = task;
    viewer.getDisplay().timerExec(controller.pollInterval, task);
  }

  private void onKey(Event event) {
    // Only the platform's primary modifier on its own counts; adding Shift or Alt changes the
    // mask, and the key is then ignored.
    if ((event.stateMask & SWT.MODIFIER_MASK) != SWT.MOD1) {
      return;
    }
    if (event.keyCode == 'a') {
      controller.reload();
      event.doit = false;
    } else if (event.keyCode == 'c') {
      controller.copySelection();
      event.doit = false;
    }
  }

  // text position of a point in the viewer, clamped to the shown lines
  @Nullable
  private TextPosition positionAt(int x, int y) {
    Pair position = controller.viewer.pointToPosition(x, y);
    Point point = (Point)position.first;
    long offset = controller.segments.lookupOffset(controller.position, point.y);
    if (offset >= 0) {
      return new TextPosition(offset, point.x);
    }
    // A point past the last shown line falls back to the end of the line above it; on the first
    // row there is no such line, so the result is null.
    if (point.y == 0) {
      return null;
    }
    offset = controller.segments.lookupOffset(controller.position, point.y - 1);
    return offset >= 0 ? new TextPosition(offset, lineText(offset).length()) : null;
  }

  private String lineText(long offset) {
    Iterator segments = controller.segments.iteratorFrom(offset);
    return segments != null && segments.hasNext() ? ((TextSegment)segments.next()).text : "";
  }
}
