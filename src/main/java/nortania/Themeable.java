/*
 * Implemented by types that restyle themselves from a ColorProvider2.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public interface Themeable {
    void applyTheme(@NotNull ColorProvider2 colorProvider);
}
