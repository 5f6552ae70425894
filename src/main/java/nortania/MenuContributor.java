/*
 * Fills a menu by giving the stored populator an ItemAccessor that wraps the menu builder and
 * action registry. Afterwards it asks for a separator, but only if the menu has content.
 */
package nortania;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

public final class MenuContributor implements MenuFiller {
    private final ActionRegistry2 context;
    private final Consumer populator;

    /**
     * @param populator populates the menu
     */
    public MenuContributor(
            @NotNull ActionRegistry2 context,
            @NotNull Consumer populator
            ) {
        this.context = context;
        this.populator = populator;
    }

    /**
     * implement interface MenuFiller
     */
    @Override
    public void fillMenu(@NotNull MenuBuilder menuBuilder) {
        ItemAccessor itemAccessor = new ItemAccessor(menuBuilder, context);
        populator.accept(itemAccessor);
        // The separator is flagged only when the menu is not empty, so an empty contribution adds
        // no separator in front of the next one.
        if (!menuBuilder.isEmpty()) {
            menuBuilder.flagSeparatorPending();
        }
    }

}
