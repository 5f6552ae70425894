/*
 * Owns the font built from a FontProvider, hands each new one to applyFont and disposes the one it
 * replaces.
 */
package nortania;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class FontHolder implements ComparisonGroup {
    private final Display display;
    private @Nullable Font font;

    protected abstract void applyFont(@NotNull Font font);

    protected FontHolder(final Display display) {
        this.display = display;
    }

    @Override
    public final void setSettings(final @NotNull FontProvider provider) {
        // The old font is disposed only after the new one is applied, so the subclass is not left
        // holding a disposed font in between.
        final Font oldFont = font;
        font = provider.getFont(display);
        applyFont(font);
        if (oldFont != null) {
            oldFont.dispose();
        }
    }

    /**
     * Nulling the field makes a repeat call, or a later setSettings, skip a second dispose.
     */
    protected void disposeFont() {
        if (font != null) {
            font.dispose();
            font = null;
        }
    }
}
