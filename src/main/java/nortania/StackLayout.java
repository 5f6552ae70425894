/*
 * Lays out a stack container, with an optional panel for the selected item on top and the content
 * control filling the space below. computeSize measures every item to find the widest width and
 * the tallest height. It stores that height in a field that layout reuses for the panel row, so
 * layout depends on an earlier computeSize call. All spacing comes from dialog metrics scaled by
 * the host's DPI factor.
 */
package nortania;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

/** The layout of a {@link StackContainer}. */
class StackLayout extends Layout {

    /*---- Members --------------------------------------------------*/

    final Control content;
    final boolean fitContent;
    final StackContainer owner;

    private final int scale;
    private final int margin;
    private final int spacing;
    private final int padding;
    /**
     * Tallest item height from the last computeSize call; layout reads it, so it stays zero until
     * a measurement has run.
     */
    private int maxHeight;

    /*---- Constructors ---------------------------------------------*/

    StackLayout(StackContainer owner, Control content, boolean fitContent) {
        this.owner = owner;
        this.content = content;
        this.fitContent = fitContent;

        // Integer factor that scales each dialog metric below into pixels.
        scale = Metrics.getDpiFactorOf(owner.host);
        margin = DialogMetrics.getInstance().getHorizontalSpacing() * scale;
        spacing = DialogMetrics.getInstance().getMinButtonWidth() * scale;
        padding = DialogMetrics.getInstance().getVerticalSpacing() * scale;
    }

    /*---- Layout implementation -------------------------------------------*/

    @Override
    protected Point computeSize(Composite composite, int wHint, int hHint, boolean changed) {
        // Prepare measurement of panel height and content size
        Point contentSize = SizeUtils.preferredSize(content, changed);
        int width = 0; // Width needed by the items
        maxHeight = 0; // Height of the panel

        // Measure items
        for (StackItem item : owner.items) {
            item.indent = margin;
            item.gap = spacing;
            item.compact = changed;

            Point size = item.measure();
            width = Math.max(width, size.x);
            maxHeight = Math.max(maxHeight, size.y);
        }

        // Add panel size
        if (owner.selected == null && fitContent) {
            // With nothing selected and fitContent set, the items take no room and the content's
            // preferred size is returned as is.
            return contentSize;
        } else {
            // Example: with padding 4, a tallest item of 20 and content 100 high, the height is 20
            // + 8 + 100 = 128.
            return new Point(Math.max(width, contentSize.x), maxHeight + 2 * padding + contentSize.y);
        }
    }

    @Override
    protected void layout(Composite composite, boolean changed) {
        Point composeSize = composite.getSize();

        // Stays zero without a selection, so the content then fills the whole composite.
        int cy = 0;
        if (owner.selected != null) {
            // Place panel
            int panelWidth = composeSize.x - 2 * padding;
            owner.selected.cursorX = 0;
            owner.selected.limit = panelWidth;
            owner.selected.compact = changed;
            owner.selected.rowHeight = maxHeight;
            owner.selected.container.setBounds(padding, padding, panelWidth, maxHeight);
            owner.selected.layoutContent();
            cy = maxHeight + 2 * padding;
        }

        // Place content
        content.setBounds(0, cy, composeSize.x, composeSize.y - cy);
    }

}
