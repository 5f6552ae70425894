/*
 * Provides a default highlight listener that adds no annotations, overrides, tooltips or inline
 * decorations and reports itself unsupported, while its final color getters forward to a
 * ColorScheme2 under remapped names. The line highlight color is the one conditional result.
 * Subclasses can override the non-final hooks but must keep the final color mapping.
 */
package nortania;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HighlightStyler implements HighlightListener {

    /**
     * Read on every color call; this class stores no colors of its own.
     */
    protected final @NotNull ColorScheme2 theme;

    public HighlightStyler(@NotNull ColorScheme2 theme) {
        this.theme = theme;
    }

    @Override
    public void reset() {
    }

    @Override
    public @Nullable Object getAnnotation(int lineNo, IndexedSequence textFile) {
        return null;
    }

    @Override
    public @Nullable Color getForegroundOverride(int index, IndexedSequence textFile, boolean displayText) {
        return null;
    }

    @Override
    public @Nullable Color getSelectionOverride(int index, IndexedSequence textFile, boolean displayText) {
        return null;
    }

    @Override
    public @Nullable Color getCursorOverride(int index, IndexedSequence textFile) {
        return null;
    }

    @Override
    public @Nullable Color getHighlightColor(int index, IndexedSequence textFile, boolean lineIsCursor, boolean lineIsSyntax, boolean lineIsClicked) {
        // Returns the theme's comment color only when the line is both syntax and clicked and the
        // theme enables highlighting; for example, a clicked syntax line with highlighting off
        // gets null. The cursor flag is ignored.
        return lineIsSyntax && lineIsClicked && theme.isHighlighted() ? theme.getComment() : null;
    }

    @Override
    public @NotNull final Color getForeground() {
        return theme.getComment();
    }

    @Override
    public @NotNull final Color getBackground() {
        return theme.getSelectionBackground();
    }

    @Override
    public @NotNull final Color getSelection() {
        return theme.getSelectionForeground();
    }

    @Override
    public @NotNull final Color getComment() {
        return theme.getString();
    }

    @Override
    public @NotNull final Color getNumber() {
        return theme.getNumber();
    }

    @Override
    public @NotNull final Color getToneColor(boolean odd) {
        // Alternates between the theme's cursor and line-number colors, with odd picking the
        // cursor color.
        return odd ? theme.getCursor() : theme.getLineNumber();
    }

    @Override
    public List getInlineDecorations(int start, IndexedSequence segment) {
        return Collections.emptyList();
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public @Nullable String getTooltip(EditorDocument textFile, int lineNo, boolean currentLine) {
        return null;
    }
}
