package nortania;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** 
 * Sets the name that screen readers report for a control, using an
 * accessible listener.
 */
public final class AccessibleNames {
    public static void setAccessibleName(@NotNull final String name, @NotNull final Control control) {
        control.getAccessible().addAccessibleListener(new NameAccessibleAdapter(name));
    }
}
