/*
 * Looks up colors by key; the second form adds a requester and a fallback color, and both forms
 * may return null.
 */
package nortania;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.Nullable;

public interface ColorProvider2 {
    @Nullable Color getColor(String key);
    @Nullable Color getColor(String key, @Nullable String requester, @Nullable Color defaultColor);
}
