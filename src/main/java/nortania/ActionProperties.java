/*
 * Holds display data for an action and copies it onto an Action, so that an explicit text
 * overrides the plain name.
 */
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

    void applyTo(Action action) {
        // The name is set first as the default text.
        action.setText(this.name);
        // Stays null until setDisplay has been called.
        action.setDescription(this.tooltip);
        action.setImage(this.image);
        // A non-null text set through setDisplay replaces the name that was set a few lines above.
        if (this.text != null) {
            action.setText(this.text);
        }
    }

    final void setDisplay(@Nullable Image image, @Nullable String text, @NotNull String tooltip) {
        // the image may only be assigned once
        Check.assertTrue(this.image == null);
        this.image = image;
        this.text = text;
        this.tooltip = tooltip;
    }
}
