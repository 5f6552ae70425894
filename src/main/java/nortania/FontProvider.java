/*
 * Declares one hook that returns a non-null Font for a given Display.
 */
package nortania;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

public interface FontProvider {
    @NotNull Font getFont(@NotNull Display display);
}
