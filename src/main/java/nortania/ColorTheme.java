/*
 * Supplies editor colors by fetching the current EditorColorScheme from a supplier on every call
 * and passing the chosen setting through a CachedColor slot, whose setColor result is returned.
 * Each fixed getter owns one slot, while token colors get one slot per TokenType, created on first
 * request. Many getters only forward to others, so changing a base getter changes every getter
 * that aliases it. getBackground is the one color taken from BorderPanel instead of the scheme.
 */
package nortania;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public class ColorTheme implements ColorScheme2 {
    /**
     * Raw map from TokenType to its CachedColor; getTokenColor adds entries and nothing removes
     * them, so it holds at most one slot per distinct type requested.
     */
    private final Map tokenColors      = new HashMap<>();
    /**
     * Queried on every getter call, so the supplier must keep returning an EditorColorScheme; any
     * other object fails the cast in getSettings.
     */
    private final Supplier homeBase;
    /**
     * One slot per fixed getter; getters that alias another getter reuse that getter's slot
     * instead of having their own.
     */
    private final CachedColor foregroundC        = new CachedColor();
    private final CachedColor backgroundC        = new CachedColor();
    private final CachedColor selectionC         = new CachedColor();
    private final CachedColor cursorC            = new CachedColor();
    private final CachedColor lineNumberC        = new CachedColor();
    private final CachedColor commentC           = new CachedColor();
    private final CachedColor stringC            = new CachedColor();
    private final CachedColor errorC             = new CachedColor();
    private final CachedColor numberC            = new CachedColor();
    private final CachedColor linkC              = new CachedColor();
    private final CachedColor diffC              = new CachedColor();

    protected ColorTheme(Supplier supplier) {
        homeBase = supplier;
    }

    @NotNull
    @Override
    public Color getBackground(@NotNull Control c) { return BorderPanel.borderColor(c); }

    @NotNull
    @Override
    public Color getForeground() {
        return foregroundC.setColor(getSettings().getForegroundText());
    }

    @NotNull
    @Override
    public Color getSelectionBackground() {
        return backgroundC.setColor(getSettings().getForegroundWhitespace());
    }

    @NotNull
    @Override
    public Color getSelectionForeground() {
        return selectionC.setColor(getSettings().getForegroundTrailingWhitespace());
    }

    @NotNull
    @Override
    public Color getCursor() {
        return cursorC.setColor(getSettings().getBackgroundEditable());
    }

    @NotNull
    @Override
    public Color getLineNumber() {
        return lineNumberC.setColor(getSettings().getBackgroundReadOnly());
    }

    @Override
    public boolean isHighlighted() {
        return getSettings().isHighlightCurrentLine();
    }

    @NotNull
    @Override
    public Color getComment() {
        return commentC.setColor(getSettings().getBackgroundCurrentLine());
    }

    @NotNull
    @Override
    public Color getString() {
        return stringC.setColor(getSettings().getBackgroundGutter());
    }

    @NotNull
    @Override
    public Color getNumber() {
        return numberC.setColor(getSettings().getForegroundGutter());
    }

    @NotNull
    @Override
    public Color getTokenColor(@NotNull TokenType type) {
        // Creates the slot lazily on the first request for a type; later requests, including
        // repeats, reuse it, and the settings color is re-read on each call.
        CachedColor color = (CachedColor) tokenColors.get(type);
        if (color == null) {
            tokenColors.put(type,color = new CachedColor());
        }
        return color.setColor(getSettings().getColor(type));
    }

    @NotNull
    @Override
    public Color getDiff() {
        return diffC.setColor(getSettings().getBackgroundCompactSeparator());
    }

    @NotNull
    @Override
    public Color getError() {
        return errorC.setColor(getSettings().getForegroundCompactSeparator());
    }

    @NotNull
    @Override
    public Color getLink() {
        return linkC.setColor(getSettings().getBackgroundComment());
    }

    @NotNull
    @Override
    public Color getDefaultBackground() {
        // Resolves through getCursor to the settings' editable background;
        // getSelectedChangeBackground chains through here to the same value.
        return getCursor();
    }

    @NotNull
    @Override
    public Color getOverrideBackground() {
        return getLineNumber();
    }

    @NotNull
    @Override
    public Color getSelectedChangeBackground() {
        return getDefaultBackground();
    }

    @NotNull
    @Override
    public Color getGreyedBackground() {
        // Shares getLineNumber's slot and value with getOverrideBackground.
        return getLineNumber();
    }

    @NotNull
    @Override
    public Color getGreyedForeground() {
        return getNumber();
    }

    @NotNull
    @Override
    public Color getLineBackground() {
        return getComment();
    }

    @NotNull
    @Override
    public Color getCaretBackground() {
        return getComment();
    }

    @NotNull
    @Override
    public Color getMarkerBarBackground() {
        return getString();
    }

    @NotNull
    protected final EditorColorScheme getSettings() {
        // Calls the supplier anew each time rather than keeping the result, so a different scheme
        // returned later takes effect on the next getter call.
        return (EditorColorScheme) homeBase.get();
    }

    // Blends the given color over the scheme's text foreground, cached in the given slot.
    protected Color resolveColor(CachedColor c, Color u) {
        return c.blendColor(u,getSettings().getForegroundText());
    }
}
