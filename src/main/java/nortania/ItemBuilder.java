package nortania;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * creates buttons or menu items in a fluent style
 */
public abstract class ItemBuilder {

    /**
     * apply image, button text and text to the item
     */
    protected abstract void apply(@Nullable Image image, @Nullable String buttonText, @NotNull String text);

    protected ItemBuilder() {
    }

    @NotNull
    public final ItemBuilder withImage(@NotNull Image image, @NotNull String tooltip) {
        apply(image, null, tooltip);
        return this;
    }

    @NotNull
    public final ItemBuilder withImageAndText(@NotNull Image image, @NotNull String text, @NotNull String tooltip) {
        apply(image, text, tooltip);
        return this;
    }

    @NotNull
    public final ItemBuilder withText(@NotNull String text, @NotNull String tooltip) {
        apply(null, text, tooltip);
        return this;
    }

}
