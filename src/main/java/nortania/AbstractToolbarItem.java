/*
 * Base for toolbar buttons that show an icon, a text label or both, with an optional drop-down
 * indicator symbol. updateSize measures the content with a GC and stores width, height, the icon
 * offset and popupWidth, which is the x offset where the drop-down area begins. paint later reads
 * those same fields, together with the bounds that the toolbar's layout assigns. Subclasses supply
 * content and state by overriding getImage, getLabel, hasDropDown, isHighlighted, isTextVisible
 * and isShown. The label is used only while the toolbar is measuring or when there is no image.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class AbstractToolbarItem extends ToolbarEntry {
	/**
	 * Distance from the item's x to where content drawing starts: the scaled padding plus half of
	 * any width that computeWidth added.
	 */
	private int iconOffset;
	/**
	 * Set on every paint: 0, or the y where the label starts below the icon when compact mode
	 * draws both the icon and the label with a drop-down; click handling compares against it.
	 */
	protected int secondLineY;
	/**
	 * Offset from the item's x where the drop-down area begins; 0 means no drop-down. Computed by
	 * updateSize and also used by paint and click handling.
	 */
	protected int popupWidth;
	final Toolbar toolbar;

	@Nullable
	protected abstract Image getImage();

	protected AbstractToolbarItem(Toolbar parent) {
		this.toolbar = parent;
	}

	protected final void updateSize(@NotNull GC g, int dpiFactor) {
		int contentWidth = 0;
		int contentHeight = 0;
		Image image = getImage();
		if (image != null) {
			Rectangle rect = image.getBounds();
			contentWidth = rect.width;
			contentHeight = rect.height;
		}

		// Reset here, so an item that no longer has a drop-down reports none.
		this.popupWidth = 0;

		String label = getText();
		if (label != null) {
			Point size = g.stringExtent(label);

			// In compact mode the symbol is appended to the label: popupWidth marks the end of the
			// plain label, and the measured width grows to cover the label, a space and the
			// symbol.
			if (Toolbar.compact && hasDropDown()) {
				popupWidth = size.x;
				Point sizeWithPopup = g
						.stringExtent(label + " " + Toolbar.popupSymbol);
				size.x = sizeWithPopup.x;
			}

			contentWidth = Math.max(contentWidth, size.x);
			contentHeight += size.y;
		}

		// Otherwise the symbol sits to the right of the content: popupWidth becomes the content
		// width plus 4, and the content widens by the symbol width plus 8 pixels per DPI factor.
		// For example, content 16, symbol 6 and factor 2 give popupWidth 20 and content 38.
		if (hasDropDown() && (label == null || !Toolbar.compact)) {
			int dropDownWidth = g.stringExtent(Toolbar.popupSymbol).x;
			popupWidth = contentWidth + 4;
			contentWidth += dropDownWidth + 8 * dpiFactor;
		}

		int padding = toolbar.getPadding();
		padding *= dpiFactor;
		iconOffset = padding;

		// computeWidth may widen the content; half of the increase goes into iconOffset so the
		// content stays centred. For example, content 16 wide and 24 tall widens to 24 and shifts
		// the content by 4.
		int i = contentWidth;
		contentWidth = computeWidth(contentWidth, contentHeight);
		int diff = (contentWidth - i) / 2;
		iconOffset += diff;
		// popupWidth was measured from the content's left edge, so the centring shift and the
		// padding make it relative to the item's x.
		if (popupWidth > 0) {
			popupWidth += diff + padding;
		}
		width = contentWidth + 2 * padding;
		height = contentHeight + 2 * padding;
	}

	public final void paint(@NotNull GC g, boolean isMouseOver,
			boolean buttonPressed, int dpiFactor, Color labelColor,
			Color selectionBgColor, Color selectionBorderColor) {
		Color originalBg = g.getBackground();
		Color originalFg = g.getForeground();

		// Debug mode outlines the bounds in red and marks iconOffset and popupWidth with green
		// vertical lines.
		if (Toolbar.DEBUG) {
			g.setForeground(
					toolbar.getDisplay().getSystemColor(SWT.COLOR_DARK_GREEN));
			if (iconOffset > 0) {
				Toolbar.drawSeparatorLine(g, x + iconOffset, y,
						y + boundsHeight);
			}

			if (popupWidth > 0) {
				Toolbar.drawSeparatorLine(g, x + popupWidth, y,
						y + boundsHeight);
			}

			g.setForeground(toolbar.getDisplay().getSystemColor(SWT.COLOR_RED));
			g.drawRectangle(x, y, boundsWidth, boundsHeight);
		}

		boolean isTextVisible = isTextVisible();

		// An item that is disabled and reports itself not shown is skipped entirely; a disabled
		// but shown item is still drawn, with the disabled image and the label colour.
		if (!isTextVisible && !isShown()) {
			return;
		}

		Image image = getScaledImage(isTextVisible);
		String text = getText();

		// Compact drop-down items draw the symbol as part of the label, which matches the width
		// measured in updateSize.
		if (text != null && Toolbar.compact && popupWidth > 0) {
			text = text + " " + Toolbar.popupSymbol;
		}

		int arcSize = 2 * toolbar.getPadding() * dpiFactor;

		// Antialiasing is on only for the rounded background and border, and the finally block
		// restores it even if drawing throws.
		int aa = Metrics.enableAntialias(g);
		try {
			// Pressed or checked items get a filled background, but only while text-visible.
			if ((buttonPressed || isHighlighted()) && isTextVisible) {
				g.setBackground(selectionBgColor);
				g.fillRoundRectangle(x, y, boundsWidth, boundsHeight, arcSize,
						arcSize);
			}

			if (isMouseOver) {
				g.setForeground(selectionBorderColor);
				// The outline is one pixel smaller because SWT's outline drawing covers width plus
				// one pixel, which keeps the right and bottom edges inside the bounds.
				g.drawRoundRectangle(x, y, boundsWidth - 1, boundsHeight - 1,
						arcSize, arcSize);
			}
		} finally {
			Metrics.restoreAntialias(g, aa);
		}

		secondLineY = 0;
		// A pressed button shifts the icon, text and symbol down and right by one DPI-scaled
		// pixel.
		int buttonPressedOffset = buttonPressed ? dpiFactor : 0;
		int inset = toolbar.getPadding();
		inset *= dpiFactor;
		// Text-visible items draw in the original foreground; the others use the label colour
		// passed in.
		g.setForeground(isTextVisible ? originalFg : labelColor);
		g.setBackground(originalBg);
		// The icon and text are stacked, and each is centred horizontally within the wider of the
		// two.
		if (image != null && text != null) { // draw icon and text
			int top = y + inset;
			Rectangle rect = image.getBounds();
			int imageWidth = rect.width;
			int textWidth = g.stringExtent(text).x;
			int contentWidth = Math.max(imageWidth, textWidth);

			int imageX = x + iconOffset + (contentWidth - imageWidth) / 2
					+ buttonPressedOffset;
			int imageY = top + buttonPressedOffset;
			drawImage(image, imageX, imageY, rect.width, rect.height, x,
					boundsWidth, g);
			top += rect.height;
			if (Toolbar.compact && popupWidth > 0) {
				secondLineY = top;
			}

			int textX = x + iconOffset + (contentWidth - textWidth) / 2
					+ buttonPressedOffset;
			int textY = top + buttonPressedOffset;
			g.drawString(text, textX, textY, true);
		} else if (image != null) { // draw only icon
			Rectangle rect = image.getBounds();
			int imageX = x + iconOffset + buttonPressedOffset;
			int imageY = y + (boundsHeight - rect.height) / 2
					+ buttonPressedOffset;
			drawImage(image, imageX, imageY, rect.width, rect.height, x,
					boundsWidth, g);
		} else if (text != null) { // draw only text
			Point size = g.stringExtent(text);
			int textX = x + iconOffset + buttonPressedOffset;
			int textY = y + (boundsHeight - size.y) / 2 + buttonPressedOffset;
			g.drawString(text, textX, textY, true);
		}

		// The separate symbol is drawn only when it was not folded into the label, centred between
		// popupWidth and the right edge. For example, boundsWidth 50, popupWidth 30 and a symbol 6
		// wide place it at x + 37.
		if (text == null || !Toolbar.compact) {
			if (popupWidth > 0) {
				Point size = g.stringExtent(Toolbar.popupSymbol);
				int popupX = x + (boundsWidth + popupWidth - size.x) / 2;
				int popupY = y + (boundsHeight - size.y) / 2;
				g.drawString(Toolbar.popupSymbol, popupX + buttonPressedOffset,
						popupY + buttonPressedOffset, true);
			}
		}

		g.setBackground(originalBg);
		g.setForeground(originalFg);
	}

	protected boolean isShown() {
		return true;
	}

	/**
	 * True when alsoTextLabel is false; otherwise true only if the item is text-visible. Toolbar
	 * passes false for hit testing and true for hover painting.
	 */
	protected final boolean isActive(boolean alsoTextLabel) {
		return !alsoTextLabel || isTextVisible();
	}

	@Nullable
	protected String getLabel() {
		return null;
	}

	protected boolean isTextVisible() {
		return true;
	}

	protected boolean isHighlighted() {
		return false;
	}

	protected boolean hasDropDown() {
		return false;
	}

	/**
	 * Draws the icon at its natural size; the bounds and toolbar x parameters are not used here
	 * and go to overrides.
	 */
	protected void drawImage(Image icon, int x, int y, int boundsWidth,
			int boundsHeight, int toolboxX, int boundsWidth2, GC gc) {
		gc.drawImage(icon, x, y);
	}

	/**
	 * Widens the content to at least its height, which makes the button square when the height
	 * dominates.
	 */
	protected int computeWidth(int width, int height) {
		return Math.max(width, height);
	}

	@Nullable
	private Image getScaledImage(boolean forceFullSize) {
		Image image = getImage();
		if (image != null && !forceFullSize) {
			image = SwtThreads.getDisposer().getDisabledImage(image);
		}
		return image;
	}

	@Nullable
	private String getText() {
		if (this.toolbar.measuring) {
			return getLabel();
		}
		if (getImage() == null) {
			return getLabel();
		}
		return null;
	}

}
