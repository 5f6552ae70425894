/*
 * An item builder that forwards the image, button text and tooltip given to apply straight to the
 * wrapped action properties.
 */
package nortania;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class DelegatingItemBuilder extends ItemBuilder {

    final ActionProperties delegate;
    final ResourceKey action;
    final ItemFactory parent;

    /**
     * The factory and action key are kept in package-visible fields, but apply reads only the
     * delegate.
     */
    DelegatingItemBuilder(ItemFactory target, ActionProperties menuItem, ResourceKey action) {
        this.parent = target;
        this.delegate = menuItem;
        this.action = action;
    }

    @Override
    protected void apply(@Nullable Image image, @Nullable String buttonText, @NotNull String tooltip) {
        delegate.setDisplay(image, buttonText, tooltip);
    }

}
