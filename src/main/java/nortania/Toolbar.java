/*
 * Custom-painted SWT composite that keeps toolbar entries in order and draws them itself. Entries
 * are added as action items or spacers. updateMeasurements has each entry size itself with a
 * temporary GC, computeSize adds up those sizes, and layoutItems assigns bounds, hiding trailing
 * entries behind the overflow item when the row does not fit. One event handler receives paint and
 * mouse events and works through paintItems, findItemAt and the hovered, pressed and expanded item
 * fields. Action property changes arrive through stateListener and trigger a redraw or a relayout.
 */
package nortania;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Toolbar extends Composite {
	static final RangedIntSetting popupLongClickTimeout = new PopupLongClickTimeoutSetting();
	static final BooleanOption longClickPopupOnly = new LongClickPopupOnlySetting();
	static final BooleanOption popupOnMouseDown = new PopupOnMouseDownSetting();
	/**
	 * Platform default for the drop-down indicator, passed to the symbol setting's getValue; like
	 * the other static settings here, it is read once when the class is initialized.
	 */
	public static final String POPUP_SYMBOL = Platform2.isWindows() ? "\u02c5" : "\u2304";
	static final String popupSymbol = new PopupSymbolSetting()
			.getValue(POPUP_SYMBOL);
	private static final int selectionBlendPercent = new SelectionBlendSetting()
			.getValue();
	static final boolean DEBUG = SystemProperties.getBoolean("toolbar.debug",
			false);
	static final boolean compact = new CompactSetting().getValue();
	static final Logger log = Log2.getLogger("q.toolbar");
	/**
	 * Entries in display order. The list is raw-typed, so each use casts its elements to
	 * ToolbarEntry.
	 */
	final List items = new ArrayList();
	final ToolbarStateListener stateListener;
	final boolean horizontal;
	final boolean popupEnabled;
	final OverflowItem overflowItem;
	/**
	 * While true, entries include their text labels when measured and painted, and IconText
	 * changes trigger a relayout.
	 */
	boolean measuring;
	Consumer itemSelectionListener;
	@Nullable
	ToolbarEntry expandedItem;
	@Nullable
	ToolbarEntry hoveredItem;
	@Nullable
	ToolbarEntry pressedItem;
	/**
	 * paintItem draws the hovered entry as pressed only while this is non-null.
	 */
	@Nullable
	Rectangle pressedBounds;
	@Nullable
	private Color selectionBackground;
	@Nullable
	private Color selectionBorder;

	public Toolbar(Composite parent, boolean canHaveDropDownMenu,
			boolean horizontal, boolean popupEnabled) {
		super(parent, SWT.NO_FOCUS | SWT.NO_RADIO_GROUP | SWT.DOUBLE_BUFFERED);
		this.horizontal = horizontal;
		this.popupEnabled = popupEnabled;
		setFont(SwtThreads.getDisposer().getDefaultFont());
		// The toolbar-level overflow item exists only for toolbars that can have a drop-down menu,
		// and its presence also raises the padding from 2 to 5.
		this.overflowItem = !canHaveDropDownMenu ? null
				: new OverflowItem(this, null, popupSymbol,
						Messages.get("Hidden toolbar items"), null);
		setLayout(new ToolbarLayout(this, horizontal));

		final ToolbarEventHandler handler = new ToolbarEventHandler(this);
		addListener(SWT.Paint, handler);
		addListener(SWT.MouseEnter, handler);
		addListener(SWT.MouseExit, handler);
		addListener(SWT.MouseMove, handler);
		addListener(SWT.MouseDown, handler);
		addListener(SWT.MouseUp, handler);
		addListener(SWT.MouseHover, handler);

		// Enabled and Selected changes only repaint, while icon changes can alter sizes and so
		// trigger a relayout. IconText triggers a relayout only while measuring, because labels
		// affect size only then. If the listener fires after disposal, it clears the items, which
		// detaches it from every action.
		this.stateListener = property -> {
			if (isDisposed()) {
				clear();
				return;
			}
			if ("Enabled".equals(property)) {
				redraw();
			} else if ("Selected".equals(property)) {
				redraw();
			} else if ("icon".equals(property)) {
				layout();
			} else if ("IconText".equals(property) && measuring) {
				layout();
			}
		};
		AccessibleNames.setAccessibleName("toolbar", this);
		getAccessible().addAccessibleControlListener(
				new AccessibleToolbarListener(this));
	}

	/**
	 * The int passed to SpacerItem selects the spacer kind: 0 for a separator, 1 for a spacer and
	 * 2 for a stretching separator.
	 */
	public void addSeparator() {
		items.add(new SpacerItem(this, 0));
	}

	public void addSpacer() {
		items.add(new SpacerItem(this, 1));
	}

	public void addStretchSeparator() {
		Check.check(horizontal,
				"Stretching separators are only supported for horizontal toolbars.");
		items.add(new SpacerItem(this, 2));
	}

	/**
	 * Registers the shared state listener on the action; clear later removes it through the item's
	 * detach.
	 */
	public void addItem(@NotNull Action action) {
		ToolbarActionItem item = new ToolbarActionItem(this, action);
		items.add(item);
		action.addListener(stateListener);
	}

	/**
	 * Detaches each entry before removing it, then drops the hover and press references so that no
	 * removed entry is painted as active.
	 */
	public void clear() {
		for (Iterator i = items.iterator(); i.hasNext();) {
			ToolbarEntry item = (ToolbarEntry) i.next();
			item.detach();
			i.remove();
		}
		hoveredItem = null;
		pressedItem = null;
		pressedBounds = null;
	}

	public void setMeasuring(boolean measuring) {
		if (this.measuring == measuring) {
			return;
		}
		this.measuring = measuring;
	}

	/**
	 * If the toolbar is already measuring, this returns the size from the current measurements.
	 * Otherwise it measures with labels included, leaves measuring mode, and measures again so the
	 * stored sizes match the label-less state.
	 */
	public int getPreferredHeight() {
		if (measuring) {
			return computeSize(false).y;
		}
		measuring = true;
		int res;
		try {
			res = computeSize(true).y;
		} finally {
			measuring = false;
		}
		updateMeasurements();
		return res;
	}

	public void setSelectionBackground(@Nullable Color color) {
		this.selectionBackground = color;
	}

	public void setSelectionBorder(@Nullable Color selectionBorder) {
		this.selectionBorder = selectionBorder;
	}

	/**
	 * Horizontal entries are separated by one pixel, and the height gets 2 extra pixels, one above
	 * and one below, matching layoutItems placing entries at y 1.
	 */
	final Point computeSize(boolean updateMeasurements) {
		if (updateMeasurements) {
			updateMeasurements();
		}

		int width = 0;
		int height = 0;

		if (horizontal) {
			OverflowItem overflowItem = getOverflowItem();

			for (Iterator i = items.iterator(); i.hasNext();) {
				ToolbarEntry entry = (ToolbarEntry) i.next();

				if (overflowItem != null && entry == overflowItem
						&& overflowItem.isHidden()) {
					// hidden overflow item doesn't influence the size
				} else {
					if (width > 0) {
						width += 1;
					}

					width += entry.getWidth();
					height = Math.max(height, entry.getHeight());
				}
			}
			height += 2;

			// With a toolbar-level overflow item, the reported width is only that item's width;
			// layoutItems hides the entries that do not fit behind it.
			if (overflowItem != null) {
				width = overflowItem.getWidth();
			}

			if (SizeUtils.isCollapsed(this)) {
				OverflowItem item = getOverflowItem();
				if (item != null) {
					width = item.getWidth();
				}
			}
		} else {
			// Vertical toolbars stack entries with a one-pixel gap and add two pixels of width;
			// nothing is hidden.
			for (Iterator i = items.iterator(); i.hasNext();) {
				ToolbarEntry entry = (ToolbarEntry) i.next();

				if (height > 0) {
					height += 1;
				}

				height += entry.getHeight();
				width = Math.max(width, entry.getWidth());
			}
			width += 2;
		}

		return new Point(width, height);
	}

	/**
	 * Places entries left to right at y 1 with one-pixel gaps. Each stretchable entry gets
	 * stretchWidth extra, and the last one also takes whatever space remains. For example, space
	 * 10 shared by 3 entries with stretchWidth 3 gives 3, 3 and 4.
	 */
	void layoutItems(int horizontalRange, int space, int stretchWidth,
			int itemHeight, int stretchItemCount,
			@Nullable OverflowItem overflowItem) {
		expandedItem = null;
		int x = 0;

		for (Iterator i = items.iterator(); i.hasNext();) {
			ToolbarEntry entry = (ToolbarEntry) i.next();

			if (overflowItem != null && entry == overflowItem
					&& overflowItem.isHidden()) {
				// hidden overflow item doesn't influence the size and position
				hideItem(overflowItem, horizontalRange);
			} else {
				int itemWidth = entry.getWidth();

				if (entry.isStretchable()) {
					itemWidth += stretchWidth;
					space -= stretchWidth;
					stretchItemCount -= 1;

					if (stretchItemCount == 0) {
						itemWidth += space;
					}
				}

				entry.setBounds(x, 1, itemWidth, itemHeight);
				x += itemWidth;
				x += 1;
			}
		}

		// x includes one trailing gap pixel, hence the + 1. Entries are hidden from the end until
		// the row fits left of maxX. The overflow item is placed at maxX when the first hidden
		// entry with a popup menu is met, and expandedItem ends up as the leftmost such entry.
		if (x > horizontalRange + 1 && overflowItem != null) {
			int maxX = horizontalRange - overflowItem.getWidth();
			for (int i = items.size() - 1; i >= 0 && x > maxX; i--) {
				ToolbarEntry entry = (ToolbarEntry) items.get(i);

				if (entry == overflowItem && overflowItem.isHidden()) {
					continue;
				}
				x -= 1;
				x -= entry.getWidth();
				if (entry != overflowItem) {
					hideItem(entry, maxX);

					if (entry.hasPopupMenu()) {
						if (expandedItem == null) {
							overflowItem.setBounds(maxX, 1,
									overflowItem.getWidth(), itemHeight);
						}
						expandedItem = entry;
					}
				}
			}
		}
	}

	/**
	 * Zero-size bounds mark an entry as hidden; paintItems treats boundsWidth 0 that way.
	 */
	private void hideItem(ToolbarEntry entry, int x) {
		entry.setBounds(x, 1, 0, 0);
	}

	final void updateMeasurements() {
		int dpiFactor = Metrics.getDpiFactorOf(this);

		// A temporary GC on this control measures text in the toolbar's font, and the finally
		// block disposes of it.
		GC gc = new GC(this);
		try {
			for (Iterator i = items.iterator(); i.hasNext();) {
				ToolbarEntry entry = (ToolbarEntry) i.next();
				entry.updateSize(gc, dpiFactor);
			}

			if (overflowItem != null) {
				overflowItem.updateSize(gc, dpiFactor);
			}
		} finally {
			gc.dispose();
		}
	}

	@Nullable
	final OverflowItem getOverflowItem() {
		// Returns the last entry in the list when it is an OverflowItem, but only for toolbars
		// that have no overflow item of their own and at least two entries; otherwise it returns
		// null.
		if (overflowItem != null || items.size() < 2) {
			return null;
		}
		ToolbarEntry last = (ToolbarEntry) CollectionUtils.last(items);
		return last instanceof OverflowItem ? (OverflowItem) last : null;
	}

	/**
	 * Derives the colours for this paint pass. The label colour lies halfway between background
	 * and foreground. When no explicit colours were set, the selection background and border are
	 * blended toward the system list selection; on Mac the background instead takes a 15 percent
	 * blend toward the foreground.
	 */
	void paintItems(Event event) {
		int dpiFactor = Metrics.getDpiFactorOf(this);

		Color globalBackground = event.gc.getBackground();
		Color globalForegound = event.gc.getForeground();
		RGB rgb = SwtThreads.blendColors(globalBackground, globalForegound,
				0.5);
		Color labelColor = new Color(rgb);
		Color backgroundColor = this.selectionBackground;
		// For example, the default blend of 25 gives a factor of 0.25 toward the selection colour.
		if (backgroundColor == null) {
			RGB blendedColor = Platform2.isMac() //
					? SwtThreads.blendColors(globalBackground, globalForegound,
							0.15)
					: SwtThreads.blendColors(globalBackground,
							event.display.getSystemColor(SWT.COLOR_LIST_SELECTION),
							selectionBlendPercent * 0.01);
			backgroundColor = new Color(blendedColor);
		}
		Color selectionBorderColor = this.selectionBorder;
		if (selectionBorderColor == null) {
			RGB blendedColor = Platform2.isMac()
					? SwtThreads.blendColors(globalBackground,
							event.display.getSystemColor(SWT.COLOR_LIST_SELECTION), 0.8)
					: SwtThreads.blendColors(globalBackground,
							event.display.getSystemColor(SWT.COLOR_LIST_SELECTION), 0.35);
			selectionBorderColor = new Color(blendedColor);
		}

		try {
			for (Iterator i = items.iterator(); i.hasNext();) {
				ToolbarEntry item = (ToolbarEntry) i.next();
				// Painting stops at the first hidden entry if the overflow item has a visible
				// width, and the overflow item is painted in its place; otherwise hidden entries
				// are skipped.
				if (item.boundsWidth == 0) {
					if (overflowItem == null || overflowItem.boundsWidth <= 0) {
						continue;
					}
					// the first hidden item is represented by the overflow item
					paintItem(overflowItem, dpiFactor, labelColor,
							backgroundColor, selectionBorderColor, event);
					return;
				}

				paintItem(item, dpiFactor, labelColor, backgroundColor,
						selectionBorderColor, event);
			}
		} finally {
			// The GC colours are restored even if an entry's paint throws.
			event.gc.setBackground(globalBackground);
			event.gc.setForeground(globalForegound);
		}
	}

	/**
	 * An entry is active only if it is hovered and text-visible; while some entry is pressed, only
	 * that entry can be active. It is drawn pressed when it is active and pressedBounds is set.
	 */
	private void paintItem(ToolbarEntry entry, int dpiFactor, Color labelColor,
			Color backgroundColor, Color selectionBorderColor, Event event) {
		boolean active = entry == hoveredItem && entry.isActive(true);
		boolean buttonDown;
		if (pressedItem != null) {
			buttonDown = entry == pressedItem;
			active = active & buttonDown;
		}
		buttonDown = pressedBounds != null && active;

		entry.paint(event.gc, active, buttonDown, dpiFactor, labelColor,
				backgroundColor, selectionBorderColor);
	}

	/**
	 * Returns null outside the control's size. Otherwise it returns the first entry whose bounds
	 * contain the point and that isActive(false) accepts, falling back to the toolbar-level
	 * overflow item.
	 */
	@Nullable
	ToolbarEntry findItemAt(int x, int y) {
		Point size = getSize();
		if (!MathUtils.isInRange(0L, x, size.x)
				|| !MathUtils.isInRange(0L, y, size.y)) {
			return null;
		}
		for (Iterator i = items.iterator(); i.hasNext();) {
			ToolbarEntry item = (ToolbarEntry) i.next();
			if (item.isActive(false) && item.contains(x, y)) {
				return item;
			}
		}

		if (overflowItem != null && overflowItem.contains(x, y)) {
			return overflowItem;
		}

		return null;
	}

	/**
	 * Padding before DPI scaling: 5 with a toolbar-level overflow item, 2 without.
	 */
	final int getPadding() {
		return overflowItem == null ? 2 : 5;
	}

	final void showMenuAt(MenuFiller filler, int x, int y) {
		// Converts control coordinates to display coordinates for the popup.
		Point point = toDisplay(x, y);
		PopupMenus.showMenuAt(filler, point.x, point.y, this);
	}

	/**
	 * Adds menu items for the entries from expandedItem onward and stops at an in-list overflow
	 * item. Entries before expandedItem are visible and are skipped, and a null expandedItem adds
	 * nothing.
	 */
	void fillMenu(@NotNull MenuBuilder builder) {
		OverflowItem overflowItem = getOverflowItem();
		boolean foundExpandedItem = false;
		for (Iterator i = items.iterator(); i.hasNext();) {
			ToolbarEntry item = (ToolbarEntry) i.next();
			if (item == overflowItem) {
				break;
			}

			if (item == expandedItem) {
				foundExpandedItem = true;
			}

			if (!foundExpandedItem) {
				continue;
			}

			item.fillMenu(builder);
		}
	}

	static void drawSeparatorLine(@NotNull GC g, int x, int y1, int y2) {
		g.drawLine(x, y1, x, y2);
	}
}
