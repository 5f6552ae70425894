/*
 * Sizes and places toolbar items. In a column, each entry is stacked at almost the full width. In
 * a row, the widths of all visible entries are added up first, and the spare space and an even
 * share for stretchable entries are passed to the toolbar's own layoutItems.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;

/**
 * Lays out the items of a {@link Toolbar} in a row or a column.
 */
final class ToolbarLayout extends Layout {
	private final Toolbar toolbar;
	private final boolean horizontal;

	ToolbarLayout(Toolbar toolbar, boolean horizontal) {
		this.toolbar = toolbar;
		this.horizontal = horizontal;
	}

	@Override
	protected Point computeSize(Composite composite, int wHint, int hHint,
			boolean flushCache) {
		// Explicit width or height hints replace the toolbar's preferred size on that axis only.
		Point size = toolbar.computeSize(true);
		if (wHint != SWT.DEFAULT) {
			size.x = wHint;
		}
		if (hHint != SWT.DEFAULT) {
			size.y = hHint;
		}
		return size;
	}

	@Override
	protected void layout(Composite composite, boolean flushCache) {
		toolbar.updateMeasurements();
		Rectangle area = composite.getClientArea();

		if (toolbar.overflowItem != null) {
			// The overflow item begins each layout with zero width and height.
			toolbar.overflowItem.setBounds(0, 1, 0, 0);
		}

		if (!horizontal) {
			int y = 0;
			for (Object item : toolbar.items) {
				ToolbarEntry entry = (ToolbarEntry) item;
				// Each entry is inset one pixel from both sides, with a one-pixel gap below it.
				// For example, heights 20 and 24 place the entries at y=0 and y=21.
				entry.setBounds(1, y, area.width - 2, entry.getHeight());
				y += entry.getHeight() + 1;
			}
			return;
		}

		OverflowItem overflowItem = toolbar.overflowItem != null
				? toolbar.overflowItem
				: toolbar.getOverflowItem();
		int usedWidth = 0;
		int stretchItemCount = 0;
		for (Object item : toolbar.items) {
			ToolbarEntry entry = (ToolbarEntry) item;
			if (entry == overflowItem && overflowItem.isHidden()) {
				continue;
			}
			// A one-pixel gap is counted before every entry after the first. For example, widths
			// 30, 40 and 50 give usedWidth 122.
			if (usedWidth > 0) {
				usedWidth += 1;
			}
			usedWidth += entry.getWidth();
			if (entry.isStretchable()) {
				stretchItemCount++;
			}
		}

		// Spare space is never negative and is split with integer division. For example, 25 spare
		// pixels over 2 stretchable entries gives stretchWidth 12, while space still passes the
		// full 25.
		int space = Math.max(0, area.width - usedWidth);
		int stretchWidth = stretchItemCount > 0 ? space / stretchItemCount : 0;
		// The height passed is two pixels less than the client area, matching the two-pixel inset
		// of the column layout's width.
		toolbar.layoutItems(area.width, space, stretchWidth, area.height - 2,
				stretchItemCount, overflowItem);
	}
}
