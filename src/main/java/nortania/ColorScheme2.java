package nortania;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Tree-specific colors.
 */
public interface ColorScheme2 extends ColorSet {
    /**
     * Get background color for specified tree.<br>
     * (Never {@code null}.)
     *
     * @param tree tree
     * @return color
     */
    @NotNull
    Color getBackground(@NotNull Control tree);

    /**
     * Get foreground color.<br>
     * (Never {@code null}.)
     *
     * @return color
     */
    @NotNull
    Color getForeground();

    /**
     * Get selected item background color.<br>
     * (Never {@code null}.)
     *
     * @return color
     */
    @NotNull
    Color getSelectionBackground();

    /**
     * Get selected item foreground color.<br>
     * (Never {@code null}.)
     *
     * @return color
     */
    @NotNull
    Color getSelectionForeground();

    /**
     * Get default background color (not changed).<br>
     * (Never {@code null}.)
     *
     * @return color
     */
    @NotNull
    Color getDefaultBackground();

    /**
     * Get override background color.<br>
     * (Never {@code null}.)
     *
     * @return color
     */
    @NotNull
    Color getOverrideBackground();

    /**
     * Check if selection must be highlighted.
     *
     * @return true if (non-empty) selection must always be visible, false if it must be visible only if focused
     */
    boolean isHighlighted();

    /**
     * Get default background color for a selected change (not changed).<br>
     * (Never {@code null}.)
     *
     * @return color
     */
    @NotNull
    Color getSelectedChangeBackground();

    /**
     * Background, if input becomes "greyed".<br>
     * (Never {@code null}.)
     *
     * @return color
     */
    @NotNull
    Color getGreyedBackground();

    /**
     * Foreground, if input becomes "greyed".<br>
     * (Never {@code null}.)
     *
     * @return color
     */
    @NotNull
    Color getGreyedForeground();

    /**
     * Get line background color.<br>
     * (Never {@code null}.)
     *
     * @return color
     */
    @NotNull
    Color getLineBackground();

    /**
     * Get caret background color.<br>
     * (Never {@code null}.)
     *
     * @return color
     */
    @NotNull
    Color getCaretBackground();

    /**
     * Get marker bar background color.<br>
     * (Never {@code null}.)
     *
     * @return color
     */
    @NotNull
    Color getMarkerBarBackground();

}
