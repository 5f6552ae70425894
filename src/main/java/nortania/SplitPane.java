/*
 * Container that shows a left pane, a right pane and a footer in one of two modes. In stacked mode
 * a header viewport sits between the panes, laid out by HorizontalSplitLayout. Without it, a
 * draggable sash divides the panes, laid out by VerticalSplitLayout. It shares layout state such
 * as minimums, weights, split ratio and footer rows with those layouts through package fields.
 * Mode changes swap the header and sash and install the matching layout.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Sash;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SplitPane extends PaneBase {

	private final boolean wideHeader;

	private final boolean sashBorder;

	private final ColorScheme2 backgroundProvider;

	private Composite container;

	Sash sash;

	Control leftPane;

	Viewport header;

	Control rightPane;

	Control footer;

	private boolean headerShown;

	boolean footerShown;

	/**
	 * Sash-mode weights; VerticalSplitLayout gives the left pane leftWeight / (leftWeight +
	 * rightWeight) of the height left after the sash.
	 */
	int leftWeight = 1;

	int rightWeight = 1;

	/**
	 * Rows kept above and below the header in stacked mode; both are clamped to zero or more by
	 * setMinimums.
	 */
	int minLeft;

	int minRight;

	/**
	 * Rows where the paint listener draws footer dividers; -1 while the footer is hidden.
	 */
	int footerTop = -1;

	int footerBottom = -1;

	/**
	 * Share of the width, after the header column, that goes to the left pane in stacked mode.
	 */
	double splitRatio = 0.5;

	@NotNull
	protected abstract Control createLeftPane(Composite container);

	@NotNull
	protected abstract Viewport createHeader(Composite container);

	@NotNull
	protected abstract Control createRightPane(Composite container);

	@NotNull
	protected abstract Control createFooter(Composite container);

	protected SplitPane(boolean headerShown,
	                    boolean backgroundFixed,
	                    boolean wideHeader,
	                    boolean backgroundVisible,
	                    boolean sashBorder,
	                    @NotNull ColorScheme2 backgroundProvider) {
		super(backgroundFixed, backgroundVisible, backgroundProvider);
		this.headerShown = headerShown;
		this.wideHeader = wideHeader;
		this.sashBorder = sashBorder;
		this.backgroundProvider = backgroundProvider;
	}

	@Override
	public void initialize(Composite parent) {
		super.initialize(parent);
		// Runs after super.initialize so the header or sash is created in a container that already
		// exists.
		updateLayoutMode();
	}

	@Override
	protected final Control createContent(Composite parent) {
		container = new Composite(getHost(), SWT.NONE);
		container.addListener(SWT.Paint, e -> {
			e.gc.setBackground(backgroundProvider.getBackground(container));

			final Point size = container.getSize();

			// Only values above 0 are drawn, so the -1 used while the footer is hidden draws
			// nothing.
			if (footerTop > 0) {
				e.gc.fillRectangle(0, footerTop, size.x, 1);
			}
			if (footerBottom > 0) {
				e.gc.fillRectangle(0, footerBottom, size.x, 1);
			}
		});

		// Only the panes and footer are created here; the header and sash are created by
		// updateLayoutMode depending on the mode.
		leftPane = createLeftPane(container);
		rightPane = createRightPane(container);
		footer = createFooter(container);
		return container;
	}

	@Override
	public void onSizeChanged(int width, int height) {
		// nothing to do
	}

	public final boolean isHeaderShown() {
		return headerShown;
	}

	public final void setHeaderShown(boolean shown) {
		if (headerShown == shown) {
			return;
		}
		headerShown = shown;
		// Swaps the header and sash first, then lays out again, then notifies subclasses.
		updateLayoutMode();
		container.layout();
		onLayoutChanged();
	}

	public final boolean isFooterShown() {
		return footerShown;
	}

	public final void setFooterShown(boolean shown) {
		if (footerShown == shown) {
			return;
		}
		footerShown = shown;
		// Both flags make the layout revisit changed controls and their descendants; redraw
		// refreshes the divider lines.
		container.layout(true, true);
		onLayoutChanged();
		container.redraw();
	}

	@Nullable
	protected final Viewport getHeader() {
		return header;
	}

	protected final void setMinimums(int minTop, int minBottom) {
		int newMinTop = Math.max(0, minTop);
		int newMinBottom = Math.max(0, minBottom);
		// Unchanged values return early, so repeated calls with the same insets cause no layout.
		if (this.minLeft == newMinTop && this.minRight == newMinBottom) {
			return;
		}

		this.minLeft = newMinTop;
		this.minRight = newMinBottom;

		// Without a header, the values are stored only; they take effect when stacked mode is next
		// applied.
		if (header == null) {
			return;
		}

		updateLayoutMode();
		container.layout();
	}

	protected void onLayoutChanged() {
		// nothing to do
	}

	/**
	 * A pane that was never created counts as not disposed.
	 */
	public boolean hasDisposedPane() {
		return leftPane != null && leftPane.isDisposed() ||
		       rightPane != null && rightPane.isDisposed();
	}

	private void updateLayoutMode() {
		if (headerShown) {
			// The header is created lazily and reused while stacked mode stays on.
			if (header == null) {
				header = createHeader(container);
			}
			if (sash != null) {
				sash.dispose();
				sash = null;
			}
			applyStackedLayout();
		} else {
			if (header != null) {
				header.dispose();
				header = null;
			}
			if (sash == null) {
				sash = new Sash(container, SWT.HORIZONTAL);
				// Drags past the preferred size of either pane set e.y to the limit and return
				// without changing the weights. Otherwise the weights become the rows above and
				// below the sash, so the next layout keeps it where it was dropped.
				sash.addListener(SWT.Selection, e -> {
					final int totalHeight = container.getSize().y;
					final int sashHeight = sash.getSize().y;
					final int topMin = SizeUtils.getPreferredSize(leftPane, false).y;
					final int bottomMin = SizeUtils.getPreferredSize(rightPane, false).y;

					if (e.y < topMin) {
						e.y = topMin;
						return;
					}
					if (e.y > totalHeight - bottomMin) {
						e.y = totalHeight - bottomMin;
						return;
					}

					leftWeight = e.y;
					rightWeight = totalHeight - sashHeight - e.y;

					container.layout(true, true);
				});
			}
			// A new layout instance is installed on each switch into sash mode.
			container.setLayout(new VerticalSplitLayout(this));
		}
	}

	private void applyStackedLayout() {
		final int dpiFactor = Metrics.getDpiFactorOf(container);
		// The column is 30 or, with wideHeader, 70, times the DPI factor; a factor of 2 with
		// wideHeader gives 140.
		final int sashWidth = (30 + (wideHeader ? 40 : 0)) * dpiFactor;
		final int borderWidth = sashBorder ? 1 : 0;
		// The border value is 1, or 2 when sashBorder is set.
		container.setLayout(new HorizontalSplitLayout(this, sashWidth, 1 + borderWidth));
	}

}
