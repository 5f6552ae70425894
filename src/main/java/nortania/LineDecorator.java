/*
 * Callback for per-line colours: a nullable colour for each line index, a range-change notice, and
 * show and hide hooks.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LineDecorator {

    @Nullable
    Integer getLineColor(int indexOfLine);

    void onRangeChanged(@NotNull EditorDocument stack, @NotNull ColorScheme2 mapping);

    void onShow();

    void onHide();
}
