/*
 * Lays out a horizontal row of buttons built from actions, putting each into a BorderManager group
 * and also appending it to a list the caller supplies. A gap goes before every button except the
 * first, and markPending makes that next gap a large one scaled by the DPI factor.
 */
package nortania;

import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class ButtonBar {

    /**
     * Supplied by the caller, who also sees each button created here.
     */
    private final List buttons;
    private final Composite parent;
    final BorderManager buttonGroup;
    private boolean pending;

    ButtonBar(List buttons, @NotNull Composite parent) {
        this.buttons = buttons;
        this.parent = parent;
        buttonGroup = BorderManager.createHorizontal(parent);
    }

    private void addButton(@Nullable Action action) {
        if (action == null) return;
        flushPending();
        final Button button = ActionControls.createButton(action, parent);
        buttonGroup.add(button);
        buttons.add(button);
    }

    final void markPending() {
        this.pending = true;
    }

    private void flushPending() {
        // The gap is added only when this count is positive, that is, once the grid already holds
        // a button.
        final int buttonCount = this.buttonGroup.getGrid().getLastColumn() + 1;
        if (buttonCount > 0) {
            // Example: adding A, calling markPending, then adding B gives A, large gap, B; the
            // flag then resets, so later buttons get the normal gap.
            if (this.pending) {
                this.buttonGroup.addGap(DialogMetrics.getInstance().getLargeGap() * Metrics.getDpiFactorOf(parent));
                this.pending = false;
            } else {
                this.buttonGroup.addGap();
            }
        }
    }

}
