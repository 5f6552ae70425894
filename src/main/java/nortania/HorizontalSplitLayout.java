/*
 * Lays out a split pane in its stacked mode as three columns: the left pane at full height, a
 * middle header column, and the right pane. An optional footer strip sits below them. It records
 * the footer's top and bottom rows in the split pane, where its paint listener draws divider
 * lines.
 */
package nortania;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;

class HorizontalSplitLayout extends Layout {

	final int sashWidth;

	/**
	 * Vertical space reserved for the border above the footer; SplitPane passes 1 or 2.
	 */
	final int borderWidth;

	final SplitPane splitPane;

	HorizontalSplitLayout(SplitPane splitPane, int sashWidth, int sashBorderWidth) {
		this.splitPane = splitPane;
		this.sashWidth = sashWidth;
		this.borderWidth = sashBorderWidth;
	}

	@Override
	protected Point computeSize(Composite p, int whint, int hhint, boolean flushCache) {
		final Point prefLeft = SizeUtils.getPreferredSize(splitPane.leftPane, flushCache);
		final Point prefHeader = SizeUtils.getPreferredSize(splitPane.header, flushCache);
		final Point prefRight = SizeUtils.getPreferredSize(splitPane.rightPane, flushCache);
		final Point prefFooter = SizeUtils.getPreferredSize(splitPane.footer, flushCache);
		// Height is the tallest of the header plus both minimums and the two panes, plus the
		// footer and border; for example max(100+20+30, 300, 280) + 20 + 2 = 322.
		return new Point(
				prefLeft.x + sashWidth + prefRight.x,
				NumericUtils.maxOfThree(prefHeader.y + splitPane.minLeft + splitPane.minRight, prefLeft.y,
				                        prefRight.y) + prefFooter.y + borderWidth
		);
	}

	@Override
	protected void layout(Composite composite, boolean flushCache) {
		final Point totalSize = composite.getSize();
		final int footerHeight = SizeUtils.getPreferredSize(splitPane.footer, flushCache).y;
		int totalHeight = totalSize.y;
		if (splitPane.footerShown) {
			// For example, height 400 with a footer of 20 and a border of 2 leaves 378 rows for
			// the panes; the result never goes below 0.
			totalHeight = Math.max(0, totalHeight - footerHeight - this.borderWidth);
		}
		final int headerHeight = Math.max(0, totalHeight - splitPane.minLeft - splitPane.minRight);
		// The ratio splits the width minus the middle column. With width 500, column 30 and ratio
		// 0.5, left = 235, the header starts at x 235, and right = 500 - 30 - 235 = 235.
		final int totalLeftWidth = Math.max(0, (int) ((totalSize.x - sashWidth) * splitPane.splitRatio));
		final int totalRightWidth = Math.max(0, totalSize.x - sashWidth - totalLeftWidth);
		SizeUtils.setBounds(0, 0, totalLeftWidth, totalHeight, splitPane.leftPane);
		// The header starts minLeft rows down and stops minRight rows above the bottom; with a
		// height of 400, 20 and 30 give y 20 and height 350.
		SizeUtils.setBounds(totalLeftWidth, splitPane.minLeft, sashWidth, headerHeight, splitPane.header);
		SizeUtils.setBounds(totalLeftWidth + sashWidth, 0, totalRightWidth, totalHeight, splitPane.rightPane);
		if (splitPane.footerShown) {
			// The footer goes one row below totalHeight, which leaves that row free for the top
			// divider. footerBottom is the row just after the footer, for example 378 + 20 + 1 =
			// 399.
			splitPane.footerTop = totalHeight;
			SizeUtils.setBounds(0, totalHeight + 1, totalSize.x, footerHeight, splitPane.footer);
			splitPane.footerBottom = splitPane.footerTop + footerHeight + 1;
			splitPane.footer.setVisible(true);
		} else {
			// -1 stops the paint listener, which draws only for values above 0, from drawing
			// either divider.
			splitPane.footerTop = -1;
			splitPane.footerBottom = -1;
			splitPane.footer.setVisible(false);
		}
	}

}
