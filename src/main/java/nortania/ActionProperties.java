package nortania;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class ActionProperties {
    final String name;
    private String tooltip;
    @Nullable
    private Image image;
    @Nullable
    private String text;

    ActionProperties(String name) {
        this.name = name;
    }

    private void applyTo(Action action) {
        action.setName(this.name);
        action.setTooltip(this.tooltip);
        action.setImage(this.image);
        action.setText(this.text);
    }

    final void setDisplay(@Nullable Image image, @Nullable String text, @NotNull String tooltip) {
        // the image may only be assigned once
        Check.assertTrue(this.image == null);
        this.image = image;
        this.text = text;
        this.tooltip = tooltip;
    }
}
