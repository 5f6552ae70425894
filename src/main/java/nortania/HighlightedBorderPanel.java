/*
 * Paints the inherited border, then a second rectangle one pixel inside the widget's edges, drawn
 * in the child control's background colour.
 */
package nortania;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

class HighlightedBorderPanel extends BorderPanel {

    HighlightedBorderPanel(Composite parent, int defaultInset, boolean hasAdditionalMargin) {
        super(parent, defaultInset, hasAdditionalMargin);
    }

    @Override
    protected void paintBorder(GC gc, Point size, Control child) {
        super.paintBorder(gc, size, child);

        gc.setForeground(child.getBackground());
        // SWT rectangles span width + 1 pixels, so for a width of 10 this covers x from 1 to 8.
        gc.drawRectangle(1, 1, size.x - 3, size.y - 3);
    }
}
