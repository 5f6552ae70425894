/*
 * Lays out a LabelledControlWrapper container that holds exactly two children, the wrapper's image
 * label first and the wrapped control second. computeSize adds both preferred widths plus the
 * wrapper's gap and takes the taller height. layout puts a button first with the label to its
 * right. For any other control it pins the label to the right edge and gives the control the
 * remaining width, or the full area when the label is hidden.
 */
package nortania;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

class LabelledControlLayout extends Layout {

    final LabelledControlWrapper owner;

    LabelledControlLayout(LabelledControlWrapper labelledControlWrapper) {
        owner = labelledControlWrapper;
    }

    @Override
    protected Point computeSize(Composite composite, int wHint, int hHint, boolean changed) {
        // The layout is bound to one wrapper and must only be set on that wrapper's container.
        Check.assertTrue(composite == owner.container);

        Control[] arr = owner.container.getChildren();
        if (arr.length != 2) {
            throw new BugException("only 2 childs supported");
        }

        Point result = new Point(0, 0);

        for (Control c : arr) {
            Point psize = SizeUtils.computePreferredSize(c, changed);
            result.x += psize.x;
            result.y = Math.max(result.y, psize.y);
        }

        // The gap is counted even when the label is hidden; for example, preferred widths 40 and
        // 16 with a gap of 8 give 64.
        result.x += owner.gap;

        return result;
    }

    @Override
    protected void layout(Composite composite, boolean changed) {
        Check.assertTrue(composite == owner.container);

        Control[] arr = owner.container.getChildren();
        if (arr.length != 2) {
            throw new BugException("only 2 childs supported");
        }

        // The label is created in wrapComposite before the wrapped control is added, so it is the
        // first child.
        Check.assertTrue(arr[0] == owner.label);
        Control c = arr[1];

        Rectangle r = composite.getClientArea();

        if (c instanceof Button) {
            Point psize = SizeUtils.computePreferredSize(c, changed);
            placeControl(r.x, r.y, psize.x, psize.y, r.height, c);

            if (owner.label.getVisible()) {
                Point labelSize = SizeUtils.computePreferredSize(this.owner.label, changed);
                placeControl(r.x + psize.x + owner.gap, r.y, labelSize.x, labelSize.y, r.height, this.owner.label);
            }
        }
        else {
            if (owner.label.getVisible()) {
                Point psize = SizeUtils.computePreferredSize(owner.label, changed);
                int width = psize.x;
                int height = psize.y;

                // The label is right-aligned: with a client area at x 0, width 200 and a label
                // width of 16, the label starts at x 184.
                int labelX = r.x + r.width - width;
                placeControl(labelX, r.y, width, height, r.height, owner.label);

                SizeUtils.setBounds(r.x, r.y, labelX - owner.gap, r.y + r.height, c);
            }
            else {
                SizeUtils.setBounds(r.x, r.y, r.x + r.width, r.y + r.height, c);
            }
        }
    }

    private static void placeControl(int x, int y, int width, int height, int clientHeight, Control control) {
        // Vertically centred: a client height of 30 and a control height of 20 give y + 5.
        SizeUtils.setBounds(x, (y + ((clientHeight - height) / 2)), width, height, control);
    }
}
