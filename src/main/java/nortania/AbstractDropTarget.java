/*
 * Base for table drop targets that reorder rows. The constructor registers a drop listener on the
 * table. On drag-over the subclass is asked for feedback, and a move is accepted whenever it gives
 * some. On drop the dragged list goes to the subclass and the view is then refreshed. The dragged
 * objects come from DragContext, not from the event's transfer data.
 */
package nortania;

import java.util.List;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Table;
import org.jetbrains.annotations.NotNull;

abstract class AbstractDropTarget
{
	private final EditorTable tableView;

	protected abstract int computeDropFeedback(@NotNull List dragObjects, final @NotNull Point srcPt, final @NotNull EditorTable tableView);
	protected abstract void performDrop(final @NotNull List dragObjects, int absDropIndex, final @NotNull EditorTable tableView);

	protected AbstractDropTarget(final @NotNull EditorTable tableView)
	{
		this.tableView = tableView;

		MultiDropTarget.addDropListener(tableView.getTable(), StringArrayTransfer.getInstance(), new DropListenerAdapter(this));
	}

	void onDragOver(DropTargetEvent event)
	{
		Object data = DragContext.current();
		if (!(data instanceof List))
		{
			return;
		}
		int feedback = computeDropFeedback((List) data, toTablePoint(event), tableView);
		if (feedback != DND.FEEDBACK_NONE)
		{
			event.feedback |= feedback;
			event.detail = DND.DROP_MOVE;
		}
	}

	final void onDrop(DropTargetEvent event)
	{
		Object data = DragContext.current();
		if (!(data instanceof List))
		{
			event.detail = DND.DROP_NONE;
			return;
		}
		Point point = toTablePoint(event);
		performDrop((List) data, point.x, tableView);
		tableView.refresh();
	}

	private Point toTablePoint(DropTargetEvent event)
	{
		Table sourceTable = tableView.getTable();
		// Drop events carry display coordinates, so mapping from the display (null source) gives a
		// point relative to the table.
		return sourceTable.getDisplay().map(null, sourceTable, event.x, event.y);
	}
}
