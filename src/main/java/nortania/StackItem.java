package nortania;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * An item of a {@link StackContainer}. Subclasses create their widgets in their own {@link #container} and lay them
 * out in a single row.
 */
public abstract class StackItem {

    /*---- Members --------------------------------------------------*/

    private final List<Control> children = new ArrayList<>();
    Composite container;
    StackContainer owner;

    int rowHeight;
    boolean compact;
    int cursorX;
    int limit;
    int indent;
    int gap;

    /*---- Content builder API ----------------------------------------------*/

    /**
     * Attaches the item to the given container. Subclasses must create all their widgets here.
     *
     * @param container the container to attach
     */
    protected abstract void attach(@NotNull Composite container);

    /**
     * Called when the container updates its selection. The first item returning true is shown.
     *
     * @param isBottomMost true if no previous item has been selected yet
     * @return true if this item wants to be shown
     */
    protected abstract boolean acceptsSelection(boolean isBottomMost);

    /**
     * Measures the item's content.
     *
     * @return the preferred content size
     */
    protected abstract Point measure();

    /**
     * Positions the item's widgets, e.g. by using {@link #placeControl(Control, boolean)}.
     */
    protected abstract void layoutContent();

    protected StackItem() {
    }

    /*---- Helper methods ---------------------------------------------------*/

    /** Notifies the container to handle changes. */
    protected final void requestRelayout() {
        owner.updateSelection();
    }

    /**
     * Measures {@code widget} for positioning and returns its preferred size.
     *
     * @param widget the widget to measure
     * @param hasGap true to increase the width by the indent
     * @return the preferred size
     */
    protected final Point measureControl(Control widget, boolean hasGap) {
        Point size = SizeUtils.preferredSize(widget, compact);
        return hasGap ? new Point(size.x + indent, size.y) : size;
    }

    /**
     * Positions {@code widget} on the row if there is space available, else hides it by giving it a zero width.
     *
     * @param widget the widget to place
     * @param gap    true to add the gap to the widget's space
     */
    protected final void placeControl(Control widget, boolean gap) {
        // Reference size
        int startCursor = gap ? this.gap : 0;
        Point size = SizeUtils.preferredSize(widget, compact);
        Spacing spacing = SizeUtils.spacingOf(widget);
        int cy = (this.rowHeight - size.y) / 2; // Center vertically

        // Calculate space
        int rowSpace = limit - cursorX + startCursor;
        int cx = Math.min(size.x, rowSpace);
        if (cx < size.y / 2) {
            // Hide and short-circuit
            SizeUtils.setControlBounds(cursorX - spacing.top, cy, 0, size.y, widget);
            return;
        } else if (cx < size.x) {
            // Left-align truncated button text
            if (widget instanceof Button) {
                ((Button) widget).setAlignment(SWT.LEFT);
            }
        } else {
            // Reset alignment
            if (widget instanceof Button && ((Button) widget).getAlignment() != SWT.CENTER) {
                ((Button) widget).setAlignment(SWT.CENTER);
            }
        }
        if (widget instanceof Button button) {
            String text = button.getText();
            String tooltip = button.getToolTipText();
            if (tooltip == null || tooltip.equals(text)) {
                button.setToolTipText(cx < size.x ? text : null);
            }
        }

        // Place widget
        SizeUtils.setControlBounds(cursorX - spacing.top, cy, cx, size.y, widget);
        cursorX += cx + startCursor - spacing.top - spacing.bottom;
    }
}
