/*
 * Supplies a count, a font provider and a color scheme, the last two never null.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public interface ViewerSource {
    int getCount();

    @NotNull FontProvider getDocument();

    @NotNull ColorScheme2 getSettings();
}
