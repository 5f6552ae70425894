/*
 * Describes the toolbar to accessibility clients by child id, where ids 0 to items.size()-1 stand
 * for toolbar.items and id items.size() stands for the overflow item. Only items with a positive
 * bounds width count, so entries that were not laid out stay hidden. Each child gets its name from
 * the item label and its help from the tooltip, and location, role and state are filled in for
 * each child.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleControlAdapter;
import org.eclipse.swt.accessibility.AccessibleControlEvent;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Exposes the visible items of a {@link Toolbar} as push buttons with their names to screen readers.
 */
final class AccessibleToolbarListener extends AccessibleControlAdapter {
	private final Toolbar toolbar;

	AccessibleToolbarListener(@NotNull Toolbar toolbar) {
		this.toolbar = toolbar;
		toolbar.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			@Override
			public void getName(AccessibleEvent e) {
				AbstractToolbarItem item = getItem(e.childID);
				// For unknown ids the result is left as the default.
				if (item != null) {
					e.result = item.getLabel();
				}
			}

			@Override
			public void getHelp(AccessibleEvent e) {
				AbstractToolbarItem item = getItem(e.childID);
				if (item != null) {
					e.result = item.getTooltip();
				}
			}
		});
	}

	@Nullable
	private AbstractToolbarItem getItem(int childID) {
		if (childID >= 0 && childID < toolbar.items.size()) {
			Object entry = toolbar.items.get(childID);
			return entry instanceof AbstractToolbarItem item && item.boundsWidth > 0 ? item : null;
		}
		if (childID == toolbar.items.size() && toolbar.overflowItem != null
				&& toolbar.overflowItem.boundsWidth > 0) {
			return toolbar.overflowItem;
		}
		return null;
	}

	@NotNull
	private List<Integer> getChildIDs() {
		List<Integer> ids = new ArrayList<>();
		// The bound is inclusive so the overflow slot is checked; with three items where item 1
		// has zero width and a visible overflow item, the ids are [0, 2, 3].
		for (int i = 0; i <= toolbar.items.size(); i++) {
			if (getItem(i) != null) {
				ids.add(i);
			}
		}
		return ids;
	}

	@Override
	public void getChildCount(AccessibleControlEvent e) {
		e.detail = getChildIDs().size();
	}

	@Override
	public void getChildren(AccessibleControlEvent e) {
		e.children = getChildIDs().toArray();
	}

	@Override
	public void getChildAtPoint(AccessibleControlEvent e) {
		Point point = toolbar.toControl(e.x, e.y);
		ToolbarEntry entry = toolbar.findItemAt(point.x, point.y);
		if (entry == null) {
			e.childID = ACC.CHILDID_NONE;
			return;
		}
		// indexOf gives -1 for an entry not in the list; getItem then returns null, so the point
		// is reported as the toolbar itself.
		int index = entry == toolbar.overflowItem ? toolbar.items.size() : toolbar.items.indexOf(entry);
		e.childID = getItem(index) != null ? index : ACC.CHILDID_SELF;
	}

	@Override
	public void getLocation(AccessibleControlEvent e) {
		AbstractToolbarItem item = getItem(e.childID);
		if (item == null) {
			return;
		}
		// Item coordinates are relative to the toolbar and are turned into display coordinates.
		Point location = toolbar.toDisplay(item.x, item.y);
		e.x = location.x;
		e.y = location.y;
		e.width = item.boundsWidth;
		e.height = item.boundsHeight;
	}

	@Override
	public void getRole(AccessibleControlEvent e) {
		e.detail = e.childID == ACC.CHILDID_SELF ? ACC.ROLE_TOOLBAR : ACC.ROLE_PUSHBUTTON;
	}

	@Override
	public void getState(AccessibleControlEvent e) {
		AbstractToolbarItem item = getItem(e.childID);
		if (item == null) {
			e.detail = ACC.STATE_NORMAL;
			return;
		}
		// The state bits combine: no visible text adds disabled, highlighted adds checked, and the
		// hovered item adds hot-tracked.
		int state = ACC.STATE_FOCUSABLE;
		if (!item.isTextVisible()) {
			state |= ACC.STATE_DISABLED;
		}
		if (item.isHighlighted()) {
			state |= ACC.STATE_CHECKED;
		}
		if (item == toolbar.hoveredItem) {
			state |= ACC.STATE_HOTTRACKED;
		}
		e.detail = state;
	}
}
