/*
 * Supplies the Menu that callers add items to; the result is declared not null.
 */
package nortania;

import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

public interface MenuProvider {
    @NotNull
    Menu getMenu();
}
