/*
 * Tracks a visible flag on the SWT thread: turning visible starts a timer with interval 50 whose
 * ticks report the active or inactive icon, and turning hidden stops it and reports null. The icon
 * is the active one once prime has been called.
 */
package nortania;

import java.util.function.Consumer;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class VisibilityToggle {

    private final WidgetTimer timer;

    private final Consumer listener;

    private boolean primed;

    boolean visible;


    public VisibilityToggle(@NotNull Control control, @NotNull Consumer listener) {
        this.timer = new VisibilityTimer(this, 50, true, control);
        this.listener = listener;
    }

    public void prime() {
        this.primed = true;
    }

    public void setVisible(boolean newValue) {
        SwtThreads.checkSwtThread();
        // Same-value calls return here, so the timer only starts or stops on a change.
        if (this.visible == newValue) return;
        this.visible = newValue;
        if (newValue) {
            this.timer.start();
        } else {
            this.timer.stop();
            this.listener.accept(null);
        }
    }

    /**
     * Forces notification of the listener.
     */
    public void notifyState() {
        this.listener.accept(this.primed ? Icons.active() : Icons.inactive());
    }
}
