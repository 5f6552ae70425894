/*
 * Moves dragged items within an ObservableList shown in a table. install wires up a move-only drag
 * source and a drop handler. canDropAt decides whether a position would change anything, and
 * dropAt performs the move and reselects the items.
 */
package nortania;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.swt.dnd.DND;
import org.jetbrains.annotations.NotNull;

public final class DragReorderSupport
{
	public DragReorderSupport()
	{
		super();
	}

	public static void install(final @NotNull ViewerListBinder binder)
	{
		EditorTable viewer = binder.getViewer();
		TableDragSource.install(viewer, DND.DROP_MOVE, new DefaultDropHandler());
		TableInsertionDropHandler.install(viewer, new ListDropHandler(binder));
	}

	/**
	 * Rejects a null item, an item not in the list, or a drop index inside [index, index+1] of any
	 * dragged item, because dropping there leaves the item where it is; for [a,b,c] with b (index
	 * 1) dragged, positions 1 and 2 are refused and 0 and 3 are allowed.
	 */
	public static boolean canDropAt(final @NotNull List dragObjects, int absDropIndex, final ObservableList list)
	{
		if (!Ranges.isInRange(0, absDropIndex, list.size()))
		{
			return false;
		}
		for (Object dragObject : dragObjects)
		{
			if (dragObject == null)
			{
				return false;
			}
			else
			{
				int index = list.indexOf(dragObject);
				if (index < 0)
				{
					return false;
				}
				else if (Ranges.isInRange(index, absDropIndex, index + 1))
				{
					return false;
				}
			}
		}

		return true;
	}

	public static void dropAt(final @NotNull List dragObjects, int absDropIndex, final ObservableList list, final EditorTable tableView)
	{
		Check.assertTrue(dragObjects.size() > 0 && !dragObjects.contains(null));
		Check.assertTrue(list.containsAll(dragObjects));
		Check.assertTrue(Ranges.isInRange(0, absDropIndex, list.size()));

		// The anchor is the element that must end up right after the moved block; null means
		// append at the end.
		Object anchor;
		if (absDropIndex < list.size())
		{
			anchor = list.get(absDropIndex);
		}
		else
		{
			anchor = null;
		}
		Check.assertTrue(!dragObjects.contains(anchor));

		// Move the dragged objects in front of the anchor.
		list.getNotifier().lock();
		try
		{
			list.removeAll(dragObjects);

			// Example: for [a,b,c,d], dragging [a,b] to 3 gives anchor d; after removal the list
			// is [c,d], d sits at 1, and the result is [c,a,b,d].
			int newIndex = anchor != null ? list.indexOf(anchor) : list.size();
			Check.assertTrue(newIndex >= 0);

			List movedObjects = new ArrayList(dragObjects.size());
			for (Object dragObject : dragObjects)
			{
				movedObjects.add(dragObject);
			}
			list.addAll(newIndex, movedObjects);
		}
		finally
		{
			list.getNotifier().unlock();
		}

		// Update selection.
		tableView.select((Collection) dragObjects);
	}
}
