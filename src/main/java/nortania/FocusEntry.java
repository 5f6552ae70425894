/*
 * Records one named focus target for FocusGroup as a primary and a fallback set of SWT controls.
 * hasFocus reports whether any enabled control in either set holds keyboard focus. isAvailable
 * reports whether any control could still take part, counting a control whose own chain up to its
 * shell is enabled.
 */
package nortania;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

final class FocusEntry {
    final String id;
    final Set controls;
    final Set fallbackControls;

    FocusEntry(final @NotNull String id, final @NotNull Set controls, final @NotNull Set fallbackControls) {
        this.id = id;
        // The constructor copies both sets, so later changes to the caller's sets do not change
        // which controls this entry covers.
        this.controls = Collections.unmodifiableSet(new HashSet(controls));
        this.fallbackControls = Collections.unmodifiableSet(new HashSet(fallbackControls));
    }

    @Override
    public String toString() {
        return id;
    }

    /**
     * Primary controls are checked before fallbacks. A disabled control that still reports focus
     * does not count.
     */
    final boolean hasFocus() {
        Control control = null;
        for (Iterator iterator = controls.iterator(); iterator.hasNext(); ) {
            control = (Control) iterator.next();
            if (control.isEnabled() && control.isFocusControl()) {
                return true;
            }
        }
        for (Iterator iterator2 = fallbackControls.iterator(); iterator2.hasNext(); ) {
            control = (Control) iterator2.next();
            if (control.isEnabled() && control.isFocusControl()) {
                return true;
            }
        }
        return false;
    }

    final boolean isAvailable() {
        Control control = null;
        for (Iterator iterator = controls.iterator(); iterator.hasNext(); ) {
            control = (Control) iterator.next();
            if (isEffectivelyEnabled(control)) {
                return true;
            }
        }
        for (Iterator iterator2 = fallbackControls.iterator(); iterator2.hasNext(); ) {
            control = (Control) iterator2.next();
            if (isEffectivelyEnabled(control)) {
                return true;
            }
        }
        return false;
    }

    /**
     * isEnabled covers the whole ancestor chain. When it fails, the loop rechecks each control's
     * own flag up to the first Shell, so a disabled shell alone does not make the control
     * unavailable. A chain that ends without reaching a shell gives false.
     */
    private boolean isEffectivelyEnabled(Control control) {
        if (control.isEnabled()) {
            return true;
        }
        for (; control != null; control = control.getParent()) {
            if (!(control instanceof Shell)) {
                if (!control.getEnabled()) {
                    return false;
                }
            } else {
                return true;
            }
        }
        return false;
    }
}
