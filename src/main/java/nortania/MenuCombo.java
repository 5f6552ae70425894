/*
 * Draws a combo-like control that shows a text and a popup symbol and opens the filler's popup
 * menu on a left click. The paint listener and computeSize share one padding, scaled by the DPI
 * factor, so the preferred size fits what is drawn. setText triggers a redraw.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * A combo-like control showing a text and a drop-down symbol; a click shows a popup menu below it.
 */
public final class MenuCombo extends Composite {
	private final MenuFiller menuFiller;
	private String text = "";

	public MenuCombo(@NotNull MenuFiller menuFiller, @NotNull Composite parent) {
		super(parent, SWT.DOUBLE_BUFFERED);
		this.menuFiller = menuFiller;
		// The text is drawn at the left and the symbol at the right, both centered vertically, and
		// then a border.
		addListener(SWT.Paint, event -> {
			Rectangle area = getClientArea();
			int padding = getPadding();
			Point textSize = event.gc.textExtent(text);
			Point symbolSize = event.gc.stringExtent(Toolbar.POPUP_SYMBOL);
			event.gc.drawText(text, padding, (area.height - textSize.y) / 2, true);
			event.gc.drawString(Toolbar.POPUP_SYMBOL, area.width - padding - symbolSize.x,
			                    (area.height - symbolSize.y) / 2, true);
			event.gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
			// Uses width - 1 and height - 1 because drawRectangle covers one more pixel than its
			// size.
			event.gc.drawRectangle(0, 0, area.width - 1, area.height - 1);
		});
		addListener(SWT.MouseDown, event -> {
			// Only button 1 opens the menu.
			if (event.button == 1) {
				PopupMenus.showPopupMenu(this, menuFiller);
			}
		});
	}

	public void setText(@NotNull String text) {
		this.text = text;
		redraw();
	}

	@NotNull
	public String getText() {
		return text;
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		GC gc = new GC(this);
		try {
			int padding = getPadding();
			Point textSize = gc.textExtent(text);
			Point symbolSize = gc.stringExtent(Toolbar.POPUP_SYMBOL);
			// The padding goes around both the text and the symbol. With padding 3, a text 50 wide
			// and a symbol 8 wide, the width is 50 + 8 + 12 = 70.
			int width = textSize.x + symbolSize.x + 4 * padding;
			int height = Math.max(textSize.y, symbolSize.y) + 2 * padding;
			// A given hint replaces the computed value for that dimension only.
			return new Point(wHint == SWT.DEFAULT ? width : wHint, hHint == SWT.DEFAULT ? height : hHint);
		} finally {
			gc.dispose();
		}
	}

	private int getPadding() {
		// The padding is 3 pixels times the DPI factor, so a factor of 2 gives 6.
		return 3 * Metrics.getDpiFactorOf(this);
	}
}
