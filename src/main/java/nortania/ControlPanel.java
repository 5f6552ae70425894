/*
 * Implements a tab folder that paints its own row of tabs above the body of the selected tab. The
 * labels and bodies lists are parallel, and each tab's rectangles are recomputed from the current
 * font whenever they are needed. Mouse handlers turn pointer positions into a hover index or a new
 * selection, and each change triggers a redraw. PanelLayout places only the selected body, below
 * the header and inside a one-pixel border. The first tab added becomes selected, so
 * selectionIndex stays -1 only while there are no tabs.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Layout;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A tab folder with own-painted tabs in a row above the selected tab's body; tabs are highlighted on hover.
 */
public final class ControlPanel extends Composite {
	/**
	 * Index i here and in bodies belongs to the same tab; only addTab appends, and it appends to
	 * both, so the two sizes stay equal.
	 */
	private final List<String> labels = new ArrayList<>();
	private final List<Control> bodies = new ArrayList<>();
	private final List<ChangeListener4> selectionListeners = new ArrayList<>();
	/**
	 * -1 means no tab exists yet; after that it stays in range, because setSelectionIndex ignores
	 * out-of-range values.
	 */
	private int selectionIndex = -1;
	/**
	 * -1 while the pointer is outside every tab.
	 */
	private int hoverIndex = -1;
	@Nullable
	private Color hoverColor;
	@Nullable
	private Color borderColor;

	public ControlPanel(@NotNull Composite parent) {
		// Double buffering matters here because every hover change redraws the whole panel.
		super(parent, SWT.DOUBLE_BUFFERED);
		setLayout(new PanelLayout());
		addListener(SWT.Paint, this::paint);
		addListener(SWT.MouseMove, event -> setHoverIndex(findTabAt(event.x, event.y)));
		addListener(SWT.MouseExit, event -> setHoverIndex(-1));
		addListener(SWT.MouseDown, event -> {
			int index = findTabAt(event.x, event.y);
			// Only a left click on a tab other than the selected one counts; listeners are told
			// about user clicks only, not about calls to setSelectionIndex.
			if (event.button == 1 && index >= 0 && index != selectionIndex) {
				setSelectionIndex(index);
				// A copy is iterated, so a listener may add listeners during notification without
				// breaking the loop.
				for (ChangeListener4 listener : new ArrayList<>(selectionListeners)) {
					listener.notifyChanged(this);
				}
			}
		});
	}

	public void addTab(@NotNull String label, @NotNull Control body) {
		// The label is translated before it is stored, so tab widths are measured on the text that
		// is shown.
		labels.add(Translations.translateRequired(label, UiComponentType.tab, this));
		bodies.add(body);
		// New bodies start hidden; the first tab is shown at once by setSelectionIndex(0), and
		// later tabs only need the header repainted.
		body.setVisible(false);
		if (selectionIndex < 0) {
			setSelectionIndex(0);
		} else {
			redraw();
		}
	}

	public int getSelectionIndex() {
		return selectionIndex;
	}

	public void setSelectionIndex(int index) {
		// Out-of-range values, including -1, are ignored, so a selection can never be cleared.
		if (index < 0 || index >= bodies.size()) {
			return;
		}
		selectionIndex = index;
		for (int i = 0; i < bodies.size(); i++) {
			bodies.get(i).setVisible(i == index);
		}
		// Relayout gives the newly visible body its bounds.
		layout(true);
		redraw();
	}

	public void addSelectionListener(@NotNull ChangeListener4 listener) {
		selectionListeners.add(listener);
	}

	public void setHoverColor(@NotNull Color hoverColor) {
		this.hoverColor = hoverColor;
		redraw();
	}

	public void setBorderColor(@NotNull Color borderColor) {
		this.borderColor = borderColor;
		redraw();
	}

	private int getPadding() {
		// Scales with the DPI factor: a factor of 2 gives 8 pixels.
		return 4 * Metrics.getDpiFactorOf(this);
	}

	private int getHeaderHeight(@NotNull GC gc) {
		// Text height plus padding above and below, plus one pixel for the header's bottom line; a
		// font height of 15 with padding 4 gives 24.
		return gc.getFontMetrics().getHeight() + 2 * getPadding() + 1;
	}

	@NotNull
	private List<Rectangle> computeTabBounds(@NotNull GC gc) {
		List<Rectangle> result = new ArrayList<>();
		int padding = getPadding();
		// Tabs stop one pixel short of the header, on the row where the bottom line is drawn.
		int height = getHeaderHeight(gc) - 1;
		int x = 0;
		for (String label : labels) {
			// Twice the padding on each side of the text: a label 40 pixels wide with padding 4
			// gives 56, so the next tab starts at x 56.
			int width = gc.stringExtent(label).x + 4 * padding;
			result.add(new Rectangle(x, 0, width, height));
			x += width;
		}
		return result;
	}

	private int findTabAt(int x, int y) {
		// Mouse events carry no GC, so a temporary one is created for measuring and disposed in
		// finally.
		GC gc = new GC(this);
		try {
			List<Rectangle> tabs = computeTabBounds(gc);
			for (int i = 0; i < tabs.size(); i++) {
				if (tabs.get(i).contains(x, y)) {
					return i;
				}
			}
			return -1;
		} finally {
			gc.dispose();
		}
	}

	private void setHoverIndex(int index) {
		// Repaints only on a real change, not on every mouse move within the same tab.
		if (hoverIndex != index) {
			hoverIndex = index;
			redraw();
		}
	}

	private void paint(@NotNull Event event) {
		GC gc = event.gc;
		Rectangle area = getClientArea();
		Color border = borderColor != null ? borderColor : getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);
		// Saved so the GC's colours can be restored at the end of painting.
		Color background = gc.getBackground();
		Color foreground = gc.getForeground();
		List<Rectangle> tabs = computeTabBounds(gc);
		int headerHeight = getHeaderHeight(gc);
		int padding = getPadding();

		for (int i = 0; i < tabs.size(); i++) {
			Rectangle r = tabs.get(i);
			boolean selected = i == selectionIndex;
			if (selected) {
				gc.setBackground(bodies.get(i).getBackground());
				// One pixel taller than the tab, so the fill covers the header line beneath it.
				gc.fillRectangle(r.x, r.y, r.width, r.height + 1);
			} else if (i == hoverIndex && hoverColor != null) {
				gc.setBackground(hoverColor);
				gc.fillRectangle(r.x, r.y, r.width, r.height);
			}
			gc.setForeground(foreground);
			// The text is drawn transparently over the fill, offset by 2 * padding, which centres
			// it in a tab that is 4 * padding wider than the text.
			gc.drawString(labels.get(i), r.x + 2 * padding, r.y + padding, true);
			if (selected) {
				gc.setForeground(border);
				// Top, left and right edges only; the bottom edge stays open toward the body.
				gc.drawLine(r.x, r.y, r.x + r.width - 1, r.y);
				gc.drawLine(r.x, r.y, r.x, r.y + r.height);
				gc.drawLine(r.x + r.width - 1, r.y, r.x + r.width - 1, r.y + r.height);
			}
		}

		gc.setForeground(border);
		int lineY = headerHeight - 1;
		Rectangle sel = selectionIndex >= 0 ? tabs.get(selectionIndex) : null;
		if (sel == null) {
			gc.drawLine(area.x, lineY, area.x + area.width, lineY);
		} else {
			// The two segments skip the selected tab's span: a tab at x 56 with width 56 leaves
			// out x 56 to 111.
			gc.drawLine(area.x, lineY, sel.x, lineY);
			gc.drawLine(sel.x + sel.width - 1, lineY, area.x + area.width, lineY);
		}
		gc.drawRectangle(area.x, lineY, area.width - 1, area.height - lineY - 1);
		// Restores the colours saved above.
		gc.setBackground(background);
		gc.setForeground(foreground);
	}

	private final class PanelLayout extends Layout {
		@Override
		protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
			GC gc = new GC(ControlPanel.this);
			int headerWidth = 0;
			int headerHeight;
			try {
				for (Rectangle r : computeTabBounds(gc)) {
					// Keeps the right edge of the last tab; the width stays 0 when there are no
					// tabs.
					headerWidth = r.x + r.width;
				}
				headerHeight = getHeaderHeight(gc);
			} finally {
				gc.dispose();
			}
			int width = headerWidth;
			int height = 0;
			for (Control body : bodies) {
				// Every body is measured, not just the selected one, so the preferred size does
				// not change when the tab changes.
				Point size = body.computeSize(wHint == SWT.DEFAULT ? SWT.DEFAULT : Math.max(0, wHint - 2),
				                              hHint == SWT.DEFAULT ? SWT.DEFAULT : Math.max(0, hHint - headerHeight - 1),
				                              flushCache);
				width = Math.max(width, size.x + 2);
				height = Math.max(height, size.y);
			}
			return new Point(wHint == SWT.DEFAULT ? width : wHint,
			                 hHint == SWT.DEFAULT ? height + headerHeight + 1 : hHint);
		}

		@Override
		protected void layout(Composite composite, boolean flushCache) {
			// Nothing to place until a tab exists.
			if (selectionIndex < 0) {
				return;
			}
			Rectangle area = getClientArea();
			GC gc = new GC(ControlPanel.this);
			int headerHeight;
			try {
				headerHeight = getHeaderHeight(gc);
			} finally {
				gc.dispose();
			}
			// Inside the one-pixel left, right and bottom border, below the header. With an area
			// of 200x100 and a header of 24, the body sits at (1,24) with size 198x75; Math.max
			// keeps sizes at 0 or more when the area is smaller.
			bodies.get(selectionIndex).setBounds(area.x + 1, area.y + headerHeight,
			                                     Math.max(0, area.width - 2),
			                                     Math.max(0, area.height - headerHeight - 1));
		}
	}
}
