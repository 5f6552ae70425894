/*
 * Pairs a radio button with its value and an enabled flag that starts true; nothing in this class
 * changes the flag after construction.
 */
package nortania;

import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;

final class RadioOption {
    final Button button;
    private final Object value;
    private boolean enabled;

    protected RadioOption(@NotNull Button button, Object value) {
        enabled = true;
        this.button = button;
        this.value = value;
    }

    protected Button getButton() {
        return button;
    }

    protected Object getValue() {
        return value;
    }

    protected boolean isEnabled() {
        return enabled;
    }
}
