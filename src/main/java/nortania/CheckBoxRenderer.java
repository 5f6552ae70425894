/*
 * Paints a tri-state check box inside table cells and flips the backing value when that box is
 * clicked. onMouseDown sets the cell width to the box plus 5 pixels on each side. onMouseUp paints
 * the box 5 pixels in from the cell's left edge, and records the column index and the font height
 * that the click listener later reads. addListener4 installs that listener on the table. The
 * listener hit-tests a single left click against the painted geometry, then calls setChecked,
 * redraws the cell and refreshes the row. removeListener2 must be given the same viewer that
 * addListener4 was given.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CheckBoxRenderer implements ColumnDefinition
{
	private EditorTable viewer;
	private int columnIndex;
	private int textHeight;
	
	/**
	 * The box side is 80% of the font's line height, truncated; a 15 px font gives 12 px.
	 */
	public static int getBoxSize(@NotNull GC gc) {
		return (int) (gc.getFontMetrics().getHeight() * 0.8f);
	}

	/**
	 * Takes its colors from the control, so the frame and the default mark are blended from the
	 * control's own background and foreground.
	 */
	public static void paint(@NotNull GC gc, int left, int top, int height, @NotNull TriState checkState, boolean enabled, Control widget, @Nullable Color markColor) {
		final Color widgetBg = widget.getBackground();
		final Color widgetFg = widget.getForeground();
		paintBox(gc, left, top, height, checkState, enabled, widgetBg, widgetFg, markColor);
	}

	/**
	 * An undefined state draws nothing, and false draws only the frame. True adds a check mark and
	 * indeterminate adds a filled inner square. The frame is tinted only by the markColor the
	 * caller passed, because the default mark color is chosen after drawFrame. That default is the
	 * foreground when enabled, or a 50% blend of background and foreground when disabled.
	 */
	public static void paintBox(@NotNull GC gc, int left, int top, int height, @NotNull TriState checkState, boolean enabled, Color widgetBg, Color widgetFg, @Nullable Color markColor) {
		if (checkState.isUndefined()) {
			// nothing to draw
			return;
		}
		drawFrame(gc, left, top, height, widgetBg, widgetFg, markColor);
		if (checkState.isIndeterminate() || checkState.isTrue()) {
			if (markColor == null) {
				markColor = enabled ? widgetFg : new Color(SwtThreads.blendColors(widgetBg, widgetFg, 0.5));
			}
			if (checkState.isTrue()) {
				drawCheckMark(gc, left, top, height, markColor);
			} else {
				fillBox(gc, left, top, height, markColor);
			}
		}
	}
	
	protected abstract boolean isChecked(Object item);
	protected abstract void setChecked(Object item, boolean checked);

	protected CheckBoxRenderer() {
		
	}
	
	@NotNull
	public final String getText(@NotNull Object element) {
		// Yields "true" or "false" from isChecked.
		String result = String.valueOf(isChecked(element));
		return result;
	}

	public void render(@NotNull Object element, int columnIndex, @NotNull ProcessingContext ctx) {
		// rendering is composed at paint operation
	}

	public final void addListener4(@NotNull EditorTable viewer) {
		// A renderer is attached to one viewer at a time; attaching again before removeListener2
		// fails this assertion.
		Check.assertTrue(this.viewer == null);
		this.viewer = viewer;
		final Table table = viewer.getTable();
		table.addListener(SWT.MouseDown, clickListener);
	}

	public final void removeListener2(@NotNull EditorTable viewer) {
		Check.assertTrue(this.viewer == viewer);
		final Table table = viewer.getTable();
		table.removeListener(SWT.MouseDown, clickListener);
		this.viewer = null;
	}

	public final String getName3() {
		return "";
	}


	public final void updateItem(@NotNull TableItem item, int colIdx, @NotNull Object element) {
	}

	public final void onMouseDown(@NotNull Event event, @NotNull Object element) {
		// Width is 5 px left padding, the box, and 5 px right padding; a 12 px box gives 22.
		event.width = 5 + getBoxSize(event.gc) + 5;
	}
	
	public final void onMouseUp(@NotNull Event event, @NotNull Object element) {
		// Stored so the click listener looks up cells in the column that was last painted.
		columnIndex = event.index;

		GC gc = event.gc;
		// drawFrame and the other helpers change the GC colors without restoring them, so colors
		// and antialias are saved here and restored in finally.
		int saved = Metrics.enableAntialias(gc);

		Color savedBg = gc.getBackground();
		Color savedFg = gc.getForeground();
		
		try {
			TriState checkState = TriState.valueOf(isChecked(element));
			paint(gc, event.x + 5, event.y, event.height, checkState, isEnabledFor(element), (Control) event.widget, null);
		} finally {
			gc.setBackground(savedBg);
			gc.setForeground(savedFg);
			Metrics.restoreAntialias(gc, saved);
		}

		// Calculate text height
		textHeight = gc.getFontMetrics().getHeight();
	}

	public boolean isVisible() {
		return false;
	}

	protected boolean isEnabledFor(Object item) {
		return true;
	}
	
	public ColumnComparator getComparator() {
		return null;
	}

	public final boolean getLanguageId() {
		return false;
	}

	// Toggles the check state when the box inside a cell is clicked.
	private final Listener clickListener = new Listener() {
		public void handleEvent(Event event) {
			// Ignores anything but a single press of button 1, so double clicks don't toggle
			// twice.
			if (event.button != 1 || event.count != 1)
			{
				return;
			}

			// Returns null when the point is not over a row, and then the click is ignored.
			Pair<Object, Rectangle> pair = viewer.findCellAt(new Point(event.x, event.y), columnIndex);
			if (pair == null)
			{
				return;
			}
			Object element = pair.first;
			Rectangle cellBounds = pair.second;
			
			// Make the point relative to the cell (instead of relative
			// to the control):
			Point pos = new Point(event.x - cellBounds.x, event.y - cellBounds.y);

			// the box size follows the text height, not the cell height:
			int boxSize = (int) (textHeight * 0.8f);
			// Centers vertically the same way drawFrame does; a 20 px cell with a 12 px box gives
			// top 4, and a box taller than the cell gives 0.
			int top = Math.max(0, (cellBounds.height - boxSize) / 2);
			
			// Same geometry as the painted box:
			if (pos.x < 5  ||  pos.y < top)
				return;
			// Both edges count as inside, so the hit area runs from x 5 to 5+boxSize, matching the
			// event.x+5 paint offset.
			if (pos.x > 5 + boxSize || pos.y > top + boxSize)
			{
				// outside of check box
				return;
			}

			if (!isEnabledFor(element))
			{
				return; // disabled
			}
			
			// Toggles via the subclass, then repaints only this cell's rectangle before refreshing
			// the row.
			setChecked(element, !isChecked(element));
			((Control) event.widget).redraw(cellBounds.x, cellBounds.y, cellBounds.width, cellBounds.height, true);
			viewer.refreshRow();
		}
	};

	/**
	 * The mark spans 60% of the font height, shifted right by 10% of it and centered vertically by
	 * its own size. Its three points run from the middle left, down to the bottom, then up to the
	 * top right.
	 */
	private static void drawCheckMark(@NotNull GC gc, int left, int top, int height, Color checkColor) {
		Color oldFg = gc.getForeground();
		gc.setForeground(checkColor);
		gc.setLineWidth(2);
		gc.setLineCap(SWT.CAP_ROUND);
		gc.setLineJoin(SWT.JOIN_MITER);

		int fontHeight = gc.getFontMetrics().getHeight();
		int boxSize = (int) (fontHeight * 0.6f);

		// For a 15 px font the inset is (int)1.49, which is 1 px, and the mark is 9 px.
		int inset = Math.max(0, (int) (fontHeight * 0.19999999f / 2));
		left += inset;
		top += Math.max(0, (height - boxSize) / 2);
		
		gc.drawPolyline(new int[] {
			left + 2, top + (int) (boxSize * 0.6), 
			left + (int) (boxSize * 0.45), top + boxSize - 2, 
			left + boxSize - 1, top + (int) (boxSize * 0.2) 
		});

		gc.setForeground(oldFg);
	}

	
	/**
	 * Fills the outer box size minus a quarter of the font height on each side. A 16 px font gives
	 * 12 - 2*4 = 4, a 4 px square, centered vertically by that size.
	 */
	private static void fillBox(@NotNull GC gc, int left, int top, int height, Color checkColor) {
		Color oldBg = gc.getBackground();
		gc.setBackground(checkColor);

		int fontHeight = gc.getFontMetrics().getHeight();
		int boxSize = (int)(fontHeight * 0.8f);

		int inset = (int) (fontHeight * 0.50f / 2);
		boxSize = boxSize - inset * 2;
		left += inset;
		top += Math.max(0, (height - boxSize) / 2);
		gc.fillRectangle(left, top, boxSize, boxSize);

		gc.setBackground(oldBg);
	}
	
	/**
	 * Fills at 5% from background toward foreground. The border is 25% on Windows and macOS 14+,
	 * and 35% elsewhere. A given markColor replaces the fill with a 20% blend toward it.
	 */
	private static void drawFrame(@NotNull GC gc, int left, int top, int height, Color bg, Color fg, @Nullable Color markColor) {
		if (Platform2.isMacAtLeast14() || Platform2.isWindows()) {
			gc.setBackground(new Color(SwtThreads.blendColors(bg, fg, 0.05)));
			gc.setForeground(new Color(SwtThreads.blendColors(bg, fg, 0.25)));
		} else {
			gc.setBackground(new Color(SwtThreads.blendColors(bg, fg, 0.05)));
			gc.setForeground(new Color(SwtThreads.blendColors(bg, fg, 0.35)));
		}

		if (markColor != null) {
			// When marked, make it a bit more "active"
			gc.setBackground(new Color(SwtThreads.blendColors(bg, markColor, 0.2)));
		}

		int size = (int) (gc.getFontMetrics().getHeight() * 0.8f);
		top += Math.max(0, (height - size) / 2);
		
		int corner = 4;
		gc.fillRoundRectangle(left, top, size, size, corner, corner);
		// The outline uses size-1 so it stays within the filled area.
		gc.drawRoundRectangle(left, top, size - 1, size - 1, corner, corner);
	}
}
