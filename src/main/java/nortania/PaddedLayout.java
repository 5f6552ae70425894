/*
 * Layout for a composite with exactly one child, which it places inset by a fixed padding on all
 * sides; with zero or several children nothing is placed and the computed size is the padding
 * alone.
 */
package nortania;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

final class PaddedLayout extends Layout {
    private final int paddingSize;

    public PaddedLayout(int size) {
        this.paddingSize = size;
    }

    protected Point computeSize(Composite composite, int hints, int hints2, boolean flushCache) {
        // Example: padding 5 and a 100x40 child give 110x50; the size hints are ignored.
        int width = 2 * this.paddingSize;
        int height = 2 * this.paddingSize;
        Control[] children = composite.getChildren();
        if (children.length == 1) {
            Control control = children[0];
            Point size = SizeUtils.computeSize(control, flushCache);
            width += size.x;
            height += size.y;
        }

        return new Point(width, height);
    }

    protected void layout(Composite composite, boolean flushCache) {
        Control[] children = composite.getChildren();
        if (children.length == 1) {
            Control control = children[0];
            Point size = SizeUtils.computeSize(control, flushCache);
            Point parentSize = composite.getSize();
            // The child fills the composite minus padding but never shrinks below its own computed
            // size. Example: parent 80x50, padding 5, child 100x40 give bounds (5, 5, 100, 40).
            SizeUtils.setBounds(this.paddingSize, this.paddingSize, Math.max(size.x, parentSize.x - 2 * this.paddingSize), Math.max(size.y, parentSize.y - 2 * this.paddingSize), control);
        }
    }
}
