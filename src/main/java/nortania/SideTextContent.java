/*
 * Extends TextContent for one side of a comparison with per-line kinds, diff-range lookup and
 * label indexes. markerAt reads a multimap whose raw value for a line is null, one DiffRange or an
 * iterable of them. It returns the first range that matches the line at, before or after it on
 * this side. lineLength and indexOf take their values from the shared line store and the
 * RangeTable.
 */
package nortania;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SideTextContent extends TextContent implements HashableContent {

    private final LineKind[] tokenArray;
    final int[] leftCompactMap;
    final int[] rightCompactMap;
    private final Multimap lineMatches;
    private final boolean ignoreWhitespace;
    private final Side side;
    @NotNull
    private final List groups;
    @NotNull
    final RangeTable rangeIndex;

    SideTextContent(LineKind[] tokens, int[] compactToDataIndex, int[] leftMap, int[] rightMap, String[] lines, Object[] lineData,
                    @NotNull Multimap ranges, boolean ignoreWhitespace, @NotNull Side side, @NotNull List panels,
                    @NotNull RangeTable map, @NotNull MergeDiff lineStore) {
        super(tokens, compactToDataIndex, lines, lineData, lineStore, side.isLeft());

        if (ranges == null) {
            $$$reportNull$$$0(0);
        }

        if (side == null) {
            $$$reportNull$$$0(1);
        }

        if (panels == null) {
            $$$reportNull$$$0(2);
        }

        if (map == null) {
            $$$reportNull$$$0(3);
        }

        if (lineStore == null) {
            $$$reportNull$$$0(4);
        }

        this.tokenArray = tokens;
        this.leftCompactMap = leftMap;
        this.rightCompactMap = rightMap;
        this.lineMatches = ranges;
        this.ignoreWhitespace = ignoreWhitespace;
        this.side = side;
        this.groups = panels;
        this.rangeIndex = map;
    }

    @Override
    public LineKind lineAt(int line) {
        return this.tokenArray[line];
    }

    @Override
    public int lineLength(int line) {
        // Gives the store's line number on this side for the view line, or -1 when the line maps
        // to no compact index.
        return side.isLeft() ? getLeftIndex(line) : getRightIndex(line);
    }

    @Override
    @Nullable
    public DiffRange markerAt(int lineIndex, LinePosition position) {
        // getRaw yields null, a single DiffRange or an Iterable of them, and each of these shapes
        // is handled below.
        Object value = this.lineMatches.getRaw(lineIndex);
        if (value == null) {
            return null;
        } else if (value instanceof DiffRange) {
            DiffRange range = (DiffRange) value;
            return matches(range, lineIndex, position, side) ? range : null;
        } else {
            // Ranges are tried in iteration order and the first match wins; if none matches, the
            // result is null.
            Iterator iterator = ((Iterable) value).iterator();

            DiffRange range;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                range = (DiffRange) iterator.next();
            } while (!matches(range, lineIndex, position, side));

            return range;
        }
    }

    @Override
    public int indexOf(Label2 key) {
        // Returns -1 when the key's frame was never created; an unregistered key fails the
        // RangeTable assertion.
        Frame entry = this.rangeIndex.get(key);
        return entry == null ? -1 : entry.index;
    }

    @Override
    public boolean isModified() {
        // Reports the ignoreWhitespace flag given at construction.
        return ignoreWhitespace;
    }

    private static boolean matches(DiffRange range, int lineIndex, LinePosition position, @NotNull Side side) {
        if (side == null) {
            $$$reportNull$$$0(6);
        }

        int lineStart = range.getStart(side);
        int lineEnd = range.getEnd(side);
        return position == LinePosition.at && lineStart <= lineIndex && lineIndex < lineEnd || position == LinePosition.before && lineStart <= lineEnd && lineStart == lineIndex || position == LinePosition.after && lineStart <= lineEnd && lineEnd == lineIndex + 1;
    }

    /**
     * Index 5 would throw IllegalStateException. The others name the argument position: 1 to 4
     * give 8 to 11, 6 gives 3, and 0 gives 6.
     */
    private static void $$$reportNull$$$0(int parameterIndex) {
        String method;
        int count;

        if (parameterIndex != 5) {
            method = "Argument %s for @NotNull parameter must not be null";
            count = 1;
        } else {
            method = "@NotNull method must not return null";
            count = 0;
        }

        Object[] arguments = new Object[count];

        switch (parameterIndex) {

            case 1 -> arguments[0] = "8";
            case 2 -> arguments[0] = "9";
            case 3 -> arguments[0] = "10";
            case 4 -> arguments[0] = "11";
            case 5 -> {
            }
            case 6 -> arguments[0] = "3";
            default -> arguments[0] = "6";
        }

        String message = String.format(method, arguments);

        if (parameterIndex == 5) {
            throw new IllegalStateException(message);
        } else {
            throw new IllegalArgumentException(message);
        }
    }
}
