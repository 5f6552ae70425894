/*
 * Lays out a split pane in its sash mode: the left pane on top, the sash, then the right pane,
 * each at full width, with their heights split by the pane's weights. The footer is always hidden
 * in this mode.
 */
package nortania;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;

class VerticalSplitLayout extends Layout {

	final SplitPane splitPane;

	VerticalSplitLayout(SplitPane splitPane) {
		this.splitPane = splitPane;
	}

	@Override
	protected Point computeSize(Composite p, int whint, int hhint, boolean flushCache) {
		final Point topSize = SizeUtils.getPreferredSize(splitPane.leftPane, flushCache);
		final Point sashSize = SizeUtils.getPreferredSize(splitPane.sash, flushCache);
		final Point bottomSize = SizeUtils.getPreferredSize(splitPane.rightPane, flushCache);

		return new Point(
				NumericUtils.maxOfThree(topSize.x, sashSize.x, bottomSize.x),
				topSize.y + Math.max(sashSize.y, DockSplitPane.getSashSize(p)) + bottomSize.y
		);
	}

	@Override
	protected void layout(Composite composite, boolean flushCache) {
		final Point totalSize = composite.getSize();
		final int sashHeight = DockSplitPane.getSashSize(composite);
		final int totalHeight = totalSize.y;
		final int sawColumnHeight = Math.max(0, totalHeight - sashHeight);
		// The division rounds down, and any remainder goes to the right pane. For example, height
		// 410 with a sash of 10 and weights 1 and 1 gives 200 and 200; weights 150 and 250 give
		// 150 and 250.
		final int totalLeftHeight = sawColumnHeight * splitPane.leftWeight / (splitPane.leftWeight + splitPane.rightWeight);
		final int totalRightHeight = Math.max(0, sawColumnHeight - totalLeftHeight);
		SizeUtils.setBounds(0, 0, totalSize.x, totalLeftHeight, splitPane.leftPane);
		SizeUtils.setBounds(0, totalLeftHeight, totalSize.x, sashHeight, splitPane.sash);
		SizeUtils.setBounds(0, totalLeftHeight + sashHeight, totalSize.x, totalRightHeight, splitPane.rightPane);
		// Hidden on each layout pass, since this mode has no footer area.
		splitPane.footer.setVisible(false);
	}

}
