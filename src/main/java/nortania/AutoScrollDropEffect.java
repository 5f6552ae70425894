/*
 * Drop effect for a table that replaces the default scroll feedback with timed auto-scrolling
 * while hovering near the top or bottom rows. dragOver calls scrollOnHover, which clears the
 * scroll bit so the superclass does not scroll on its own, and then restores the caller's
 * feedback. scrollDeadline and hoverPoint hold the hover state between events; dragEnter,
 * dragLeave and any failed hover reset them.
 */
package nortania;

import java.util.Objects;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TableDropTargetEffect;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;

public final class AutoScrollDropEffect extends TableDropTargetEffect {
  public static final RangedIntSetting INITIAL_DELAY = new AutoScrollInitialDelay();
  public static final RangedIntSetting REPEAT_DELAY = new AutoScrollRepeatDelay();

  /**
   * A value of 0 means no hover is in progress; otherwise it holds the time in milliseconds at
   * which the next scroll may occur.
   */
  private long scrollDeadline;
  private Point hoverPoint;

  public AutoScrollDropEffect(@NotNull Table control) {
    super(control);
  }

  @Override
  public void dragEnter(DropTargetEvent event) {
    resetHover();
    super.dragEnter(event);
  }

  @Override
  public void dragLeave(DropTargetEvent event) {
    resetHover();
    super.dragLeave(event);
  }

  @Override
  public void dragOver(DropTargetEvent event) {
    final int oldFeedback = event.feedback;

    // Scrolling is attempted only when the caller asked for scroll feedback; otherwise, or when
    // scrollOnHover declines, the hover timer restarts.
    if ((oldFeedback & DND.FEEDBACK_SCROLL ) == 0 || !this.scrollOnHover(event)) {
      resetHover();
    }

    super.dragOver(event );
    // Restored because scrollOnHover cleared FEEDBACK_SCROLL on the event for the superclass call.
    event.feedback = oldFeedback;
  }

  private boolean scrollOnHover(DropTargetEvent event) {
    // Removing the scroll bit stops TableDropTargetEffect from doing its own scrolling in
    // super.dragOver.
    event.feedback &= ~DND.FEEDBACK_SCROLL;

    final Table table = (Table) getControl();
    final Point position = table.toControl(event.x, event.y);
    final TableItem item = table.getItem(position);

    if (item == null) {
      // ignore events outside of items
      return false;
    }

    final long time = System.currentTimeMillis();

    // On the first event over an item with the default 500 ms, the first scroll can happen no
    // earlier than 500 ms from now.
    if (scrollDeadline == 0) {
      // first event over item
      scrollDeadline = time + INITIAL_DELAY.getValue();
      // Remembered so later events before the deadline count only if the pointer has not moved; a
      // move returns false, which resets and restarts the wait.
      this.hoverPoint = position;

      // keep the hover state
      return true;
    } else if (time < scrollDeadline) {
      // waiting for timer, ignore further events

      // check if we were moved (do not consume unintended events).
      return Objects.equals(hoverPoint, position);
    }

    // After the first scroll, further scrolls follow every REPEAT_DELAY ms (default 30) while the
    // pointer stays over an item.
    scrollDeadline = time + REPEAT_DELAY.getValue();

    // scroll if hovering at border
    final int index = table.indexOf(item);
    if (index < 0) {
      return false;
    }

    final int topIndex = table.getTopIndex();
    final int scrollTo;

    // True when the hovered row is at or above the top visible row. For example, with topIndex 10
    // and index 10, scrollTo becomes 9; hovering row 15 gives 16, capped at the last row.
    if (index - 1 < topIndex) {
      scrollTo = Math.max(0, topIndex - 1);
    } else {
      scrollTo = Math.min(table.getItemCount() - 1, index + 1);
    }

    // Nothing can scroll when the row is already the first or last one, for example row 0 at
    // topIndex 0.
    if (index == scrollTo) {
      return false;
    }

    final TableItem scrollToItem = table.getItem(scrollTo);
    table.showItem(scrollToItem);

    // A redraw happens only when the view actually moved, judged by a change in the top index.
    if (table.getTopIndex( ) != topIndex) {
      table.redraw();
    }

    return true;
  }

  private void resetHover() {
    this.scrollDeadline = 0;
    this.hoverPoint = null;
  }
}
