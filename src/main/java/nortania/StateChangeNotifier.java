/*
 * Enables or disables a control and tells every registered StateListener, but only when the
 * enabled state really changes. Listeners are called in the order they were added, and a listener
 * added twice fires twice.
 */
package nortania;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class StateChangeNotifier {

    private final List listeners;

    public StateChangeNotifier() {
        this.listeners = new ArrayList();
    }

    public void addListener(@NotNull StateListener listener) {
        this.listeners.add(listener);
    }

    public void setEnabledAndNotify(@NotNull Control component, boolean enabled) {
        // A call that keeps the current state returns here without notifying anyone.
        if (enabled == component.getEnabled()) {
            return;
        }

        component.setEnabled(enabled);

        for (final Iterator i = this.listeners.iterator(); i.hasNext();) {
            ((StateListener)i.next()).onStateChanged();
        }
    }
}
