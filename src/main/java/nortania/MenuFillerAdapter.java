package nortania;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Provides a menu by letting a {@link MenuFiller} fill it through a {@link MenuBuilder}.
 */
public final class MenuFillerAdapter implements DockMenuProvider {
    private final boolean alternateItems;
    private final MenuFiller menuFiller;

    public MenuFillerAdapter(final @NotNull MenuFiller menuFiller) {
        this(false, menuFiller);
    }

    /**
     * @param alternateItems true to create the items as {@link MenuBuilder} alternate items
     */
    public MenuFillerAdapter(final boolean alternateItems, final @NotNull MenuFiller menuFiller) {
        this.alternateItems = alternateItems;
        this.menuFiller = menuFiller;
    }

    @Override
    public void showMenu(final @NotNull Menu container, final @Nullable Point clickPoint) {
        final MenuBuilder builder = new MenuBuilder(alternateItems, container);
        menuFiller.fillMenu(builder);
        builder.getMenu();
    }
}
