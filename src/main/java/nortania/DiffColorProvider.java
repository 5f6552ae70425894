/*
 * Derives the colors for one side of a diff editor from that editor's model, side and color
 * scheme. The gutter colors before and after a line come from the change range touching that line,
 * which colorFor maps by change type. Line highlights come from the model's change blocks for that
 * line. Without a model, each lookup returns null or an empty list.
 */
package nortania;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Supplies the colors of a {@link DiffEditor}'s lines and change blocks.
 */
class DiffColorProvider implements LJ {

    /**
     * Read on every call for its model, side, text widget and color scheme. The model may be null,
     * so each lookup checks it first.
     */
    final DiffEditor context;

    /**
     * @param context the editor.
     */
    public DiffColorProvider(DiffEditor context) {
        this.context = context;
    }

    @Override
    public Color getBackground(boolean differences) {
        return context.getTextWidget().getBackground();
    }

    @Override
    @Nullable
    public Color getLineColor(int line) {
        return null;
    }

    @Override
    @Nullable
    public Color getColorBefore(int line, boolean normal) {
        if (context.model == null) {
            return null;
        }
        // A range before the line wins. Otherwise a range at the line counts only if it starts
        // exactly on this line on the editor's side, so a range passing through gets no top color.
        DiffRange containing = context.model.markerAt(line, LinePosition.before);
        if (containing != null) {
            return colorFor(containing);
        }
        DiffRange at = context.model.markerAt(line, LinePosition.at);
        if (at != null && at.getStart(context.side) == line) {
            return colorFor(at);
        }
        return null;
    }

    @Override
    @Nullable
    public Color getColorAfter(int line, boolean normal) {
        if (context.model == null) {
            return null;
        }
        DiffRange containing = context.model.markerAt(line, LinePosition.after);
        if (containing != null) {
            return colorFor(containing);
        }
        DiffRange at = context.model.markerAt(line, LinePosition.at);
        if (at != null && at.getEnd(context.side) == line + 1) {
            return colorFor(at);
        }
        return null;
    }

    @Override
    public List getLineHighlights(int line) {
        if (context.model == null) {
            return Collections.emptyList();
        }
        List<ChangeBlock> differences = context.model.getEntryDetails(line);
        if (differences == null) {
            return Collections.emptyList();
        }

        List<HighlightStyle> styles = new ArrayList<>(differences.size());
        // The colors swap by side: the left uses fileNameColor and addedColor where the right uses
        // lineNumberColor and removedColor, and styleVal takes the reverse pair.
        Color brightVal = context.side.isLeft() ? context.colorScheme.fileNameColor() : context.colorScheme.lineNumberColor();
        Color dimVal = context.side.isLeft() ? context.colorScheme.addedColor(false) : context.colorScheme.removedColor(false);
        Color styleVal = context.side.isLeft() ? context.colorScheme.removedColor(false) : context.colorScheme.addedColor(false);
        for (ChangeBlock difference : differences) {
            Color bgColor;
            Color fgColor;
            // A start equal to the end marks a zero-length block, which gets the bright background
            // and the dim foreground.
            if (difference.getStartLine() == difference.getEndLine()) {
                // Empty block
                bgColor = brightVal;
                fgColor = dimVal;
            } else {
                // Ignored blocks use styleVal for both colors; all other blocks use changedColor
                // for both.
                if (difference.getOwner().isIgnored()) {
                    fgColor = styleVal;
                    bgColor = styleVal;
                } else {
                    bgColor = fgColor = context.colorScheme.changedColor(false);
                }
            }
            styles.add(new HighlightStyle(difference.getStartLine(), difference.getEndLine(), bgColor, fgColor, difference.isFlag()));
        }
        return styles;
    }

    @Override
    public boolean isHighlightSupported() {
        return true;
    }

    @Override
    @Nullable
    public String getLabel(EditorDocument note, int line, boolean selected) {
        // Only the selected line gets a label: its text, with empty text turned into null.
        return selected ? TextUtil.emptyToNull(note.getLine(line)) : null;
    }

    @Override
    @NotNull
    public Color getLeftBackground() {
        return context.colorScheme.leftColor(false);
    }

    @Override
    @NotNull
    public Color getRightBackground() {
        return context.colorScheme.rightColor(false);
    }

    private @NotNull Color colorFor(DiffRange diff) {
        ChangeType delta = diff.getType();
        if (delta == ChangeType.added) {
            return context.colorScheme.fileNameColor();
        }
        if (delta == ChangeType.removed) {
            return context.colorScheme.lineNumberColor();
        }
        // Anything neither added nor removed is asserted to be modified and maps to textColor.
        Check.assertTrue(delta == ChangeType.modified);
        return context.colorScheme.textColor();
    }
}
