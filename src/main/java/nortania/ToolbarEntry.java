/*
 * Base for everything the toolbar lays out. It holds the preferred size computed by updateSize and
 * the bounds assigned by the layout, and it supplies inert defaults for hit testing, selection,
 * tooltips, popup menus and detaching. The preferred size is separate from the bounds, which can
 * be stretched or collapsed to zero to hide the entry.
 */
package nortania;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class ToolbarEntry {
	protected int width;
	protected int height;

	protected abstract void updateSize(@NotNull GC g, int dpiFactor);

	protected abstract void paint(@NotNull GC g, boolean isMouseOver,
			boolean buttonPressed, int dpiFactor, Color labelColor,
			Color selectionBgColor, Color selectionBorderColor);

	protected ToolbarEntry() {
	}

	protected int getWidth() {
		return this.width;
	}

	protected int getHeight() {
		return this.height;
	}

	protected void setBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.boundsWidth = width;
		this.boundsHeight = height;
	}

	protected boolean isStretchable() {
		return false;
	}

	protected boolean contains(int x, int y) {
		return MathUtils.isInRange((long) this.x, (long) x,
				(long) (this.x + this.boundsWidth))
				&& MathUtils.isInRange((long) this.y, (long) y,
						(long) (this.y + this.boundsHeight));
	}

	protected boolean isActive(boolean alsoTextLabel) {
		return false;
	}

	protected boolean handleSelect(int x, int y, boolean isKeyEvent) {
		return false;
	}

	@Nullable
	protected String getTooltip() {
		return null;
	}

	protected void detach() {
	}

	protected boolean handleMouseClick(int x, int y) {
		return false;
	}

	protected boolean hasPopupMenu() {
		return false;
	}

	protected void fillMenu(MenuBuilder builder) {
	}

	/**
	 * Bounds assigned by the toolbar; boundsWidth 0 means hidden.
	 */
	protected int x;
	protected int y;
	protected int boundsWidth;
	protected int boundsHeight;
}
