/*
 * A scrolled composite whose preferred size is capped on each axis at half of the display.
 */
package nortania;

import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

class ResizableScrolledComposite extends ScrolledComposite {
    final MessageDialog owner;

    ResizableScrolledComposite(MessageDialog owner, Composite parent, int style) {
        super(parent, style);
        this.owner = owner;
    }

    // limits the preferred size to half of the display
    @Override
    public Point computeSize(int widthHint, int heightHint, boolean changed) {
        Point size = super.computeSize(widthHint, heightHint, changed);
        // Example: on a 1920x1080 display a preferred size of 1500x400 becomes 960x400; the
        // division is integer division.
        Rectangle displayBounds = this.getDisplay().getBounds();
        if (size.x > displayBounds.width / 2) {
            size.x = displayBounds.width / 2;
        }

        // The height is capped on its own, so one axis can be capped while the other is not.
        if (size.y > displayBounds.height / 2) {
            size.y = displayBounds.height / 2;
        }

        return size;
    }
}
