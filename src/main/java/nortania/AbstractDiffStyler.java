/*
 * Supplies the per-line colours, border colours and inline decorations for one pane of a diff
 * view, based on the diff node stored at each line index of an IndexedSequence. For the highlight,
 * resolveColor first picks a background from the line's diff type, and then the subclass's
 * LineStyles may replace it; cursor colours come from the styles alone. The leftSide flag swaps
 * the removed/added colours and the fileName/lineNumber colours, so the two panes show the same
 * change from opposite sides. Foreground overrides can be non-null only on a block's first line,
 * and selection overrides only on its last line.
 */
package nortania;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class AbstractDiffStyler extends HighlightStyler {

    /**
     * Used only to ask whether an entry has a left or right line, which decides the border colour
     * on a block's first or last line.
     */
    private final DiffDefaults settings;
    /**
     * True for the left pane; every side-dependent colour choice below swaps its two options on
     * this flag.
     */
    private final boolean leftSide;

    /**
     * Called on each cursor and highlight lookup; the styles it returns get the final say over
     * those colours.
     */
    @NotNull
    protected abstract LineStyles getStyles();

    /**
     * The scheme given to the superclass becomes theme, which the methods below cast to
     * DiffColorScheme, so callers must pass a DiffColorScheme.
     */
    protected AbstractDiffStyler(boolean leftSide, @NotNull DiffDefaults settings, @NotNull DiffColorScheme colorScheme) {
        super(colorScheme);
        this.leftSide = leftSide;
        this.settings = settings;
    }

    @Override
    @Nullable
    public final Color getCursorOverride(int nr, IndexedSequence items) {
        // A null result means the styles set no cursor colour for this line.
        return getStyles().resolve(nr, theme);
    }

    @Override
    @Nullable
    public final Color getHighlightColor(int nr,
                                         IndexedSequence items,
                                         boolean focused, boolean selected, boolean current) {
        // The base colour is computed first and handed to the styles, which may keep or replace
        // it; it is null for a line without a diff node.
        Color highlightColor = resolveColor(nr, items, focused, selected, current);
        return getStyles().resolve(nr, highlightColor, theme);
    }

    @Override
    @NotNull
    public DiffItemNode getAnnotation(int nr,
                                      IndexedSequence items) {
        // return last previous diff, or nearest next
        for (int i = nr; i >= 0; i--) {
            DiffItemNode node = (DiffItemNode)items.getItem(i);
            if (node != null)
                return new DiffItemNode((DiffItem)node.getValue());
        }
        // Starts at nr + 1 because the backward loop has already checked nr.
        for (int i = nr + 1; i < items.getSize(); i++) {
            DiffItemNode node = (DiffItemNode)items.getItem(i);
            if (node != null)
                return new DiffItemNode((DiffItem)node.getValue());
        }
        throw new BugException();
    }

    @Override
    @Nullable
    public Color getForegroundOverride(int nr,
                                       IndexedSequence items, boolean focused) {
        DiffItemNode node = (DiffItemNode)items.getItem(nr);
        if (node == null)
            return null;

        DiffEntry entry = (DiffEntry)node.getValue();
        // Only a block's first line gets a colour: a fixed side-dependent colour when the entry
        // has a left line, otherwise the colour for its diff type.
        if (node.differsFromPrevious(items, nr)) {// first line of the block
            if (settings.getLeftLine(entry) != null)
                return leftSide ? ((DiffColorScheme)theme).fileNameColor() : ((DiffColorScheme)theme).lineNumberColor();
            else
                return pickColor(entry);
        }
        return null;
    }

    @Override
    @Nullable
    public Color getSelectionOverride(int nr,
                                      IndexedSequence items, boolean focused) {
        DiffItemNode node = (DiffItemNode)items.getItem(nr);
        if (node == null)
            return null;

        DiffEntry entry = (DiffEntry)node.getValue();
        // Mirrors getForegroundOverride, but for a block's last line and keyed on the entry's
        // right line.
        if (node.differsFromNext(items, nr)) {// last line of the block
            if (settings.getRightLine(entry) != null)
                return leftSide ? ((DiffColorScheme)theme).fileNameColor() : ((DiffColorScheme)theme).lineNumberColor();
            else
                return pickColor(entry);
        }
        return null;
    }

    /**
     * Removals and additions use opposite colours on the two sides, and modifications use
     * textColor on both sides; any other type gets null.
     */
    @Nullable
    private Color pickColor(DiffEntry entry) {
        DiffType type = (DiffType)entry.getType();
        if (type.isRemoval())
            return leftSide ? ((DiffColorScheme)theme).lineNumberColor() : ((DiffColorScheme)theme).fileNameColor();
        else if (type.isAddition())
            return leftSide ? ((DiffColorScheme)theme).fileNameColor() : ((DiffColorScheme)theme).lineNumberColor();
        else if (type.isModification())
            return ((DiffColorScheme)theme).textColor();
        else
            return null;
    }

    @Nullable
    private Color resolveColor(int nr, IndexedSequence items,
                               boolean focused, boolean selected, boolean current) {
        DiffItemNode node = (DiffItemNode)items.getItem(nr);
        if (node == null)
            return null;
        
        // The type-based background is used unless the line is selected, is current and the scheme
        // has highlighting on; only when all three hold does it use the line background.
        if (!selected || !current || !((DiffColorScheme)theme).isHighlighted()) {
            DiffType type = (DiffType)((DiffEntry)node.getValue()).getType();
            if (type.isEqual())
                return focused ? theme.getDefaultBackground() : theme.getGreyedBackground();
            else if (type.isRemoval()) {
                return leftSide ? ((DiffColorScheme)theme).removedColor(false) : ((DiffColorScheme)theme).addedColor(false);
            } else if (type.isAddition()) {
                return leftSide ? ((DiffColorScheme)theme).addedColor(false) : ((DiffColorScheme)theme).removedColor(false);
            } else if (type.isModification()) {
                // Passes true to changedColor when the node carries child change blocks.
                return ((DiffColorScheme)theme).changedColor(node.getChildren() != null);
            } else
                throw new BugException(Debug.dump(type));
        }
        return theme.getLineBackground();
    }

    @Override
    @NotNull
    public List getInlineDecorations(int nr, IndexedSequence items) {
        // Returns one HighlightStyle per ChangeBlock child of the line's node, or an empty list
        // when the line has no node or the node has no children.
        DiffItemNode node = (DiffItemNode)items.getItem(nr);
        if (node == null)
            return Collections.emptyList();

        List<ChangeBlock> children = node.getChildren();
        if (children == null)
            return Collections.emptyList();

        List<HighlightStyle> result = new ArrayList<>(children.size());
        // The three colours are chosen once per call and are mirrored per side like the line
        // backgrounds.
        Color light = leftSide ? ((DiffColorScheme)theme).fileNameColor() : ((DiffColorScheme)theme).lineNumberColor();
        Color good = leftSide ? ((DiffColorScheme)theme).addedColor(false) : ((DiffColorScheme)theme).removedColor(false);
        Color maybeMatching = leftSide ? ((DiffColorScheme)theme).removedColor(false) : ((DiffColorScheme)theme).addedColor(false);
        for (ChangeBlock child : children) {
            Color bgColor;
            Color fgColor;
            // A child whose start equals its end gets the light background with the good
            // foreground; otherwise the owner's isDiffTone decides between maybeMatching and
            // changedColor.
            if (child.getStartLine() == child.getEndLine()) {
                bgColor = light;
                fgColor = good;
            } else if (child.getOwner().isDiffTone()) {
                bgColor = maybeMatching;
                fgColor = maybeMatching;
            } else {
                bgColor = ((DiffColorScheme)theme).changedColor(false);
                fgColor = bgColor;
            }
            result.add(new HighlightStyle(child.getStartLine(), child.getEndLine(), bgColor, fgColor, child.isFlag()));
        }
        return result;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    @Nullable
    public String getTooltip(EditorDocument document, int nr, boolean enabled) {
        // The tooltip is the line's text, with an empty line giving null; it is always null when
        // disabled.
        return enabled ? TextUtil.emptyToNull(document.getLine(nr)) : null;
    }
}
