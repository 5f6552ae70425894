/*
 * A composite that always reports the given rectangle's width and height as its size, whatever
 * hints it gets, so layouts keep room for exactly that area.
 */
package nortania;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

class IconSizedComposite extends Composite {
    final Rectangle bounds;
    final MessageIconComposite owner;

    IconSizedComposite(MessageIconComposite owner, Composite parent, int style, Rectangle bounds) {
        super(parent, style);
        this.owner = owner;
        this.bounds = bounds;
    }

    @Override
    public Point computeSize(int widthHint, int heightHint, boolean changed) {
        // The hints and the changed flag are ignored.
        return new Point(this.bounds.width, this.bounds.height);
    }
}
