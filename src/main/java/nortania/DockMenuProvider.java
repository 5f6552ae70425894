package nortania;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Fills a local menu before it is shown.
 */
public interface DockMenuProvider {
    /**
     * Called to fill the menu before it is shown.
     * 
     * @param container the menu container
     * @param clickPoint the click position; may be null
     */
    void showMenu(@NotNull Menu container, @Nullable Point clickPoint);

    /**
     * Called when the menu is hidden. Does nothing by default.
     */
    default void onHide() {
    }
}
