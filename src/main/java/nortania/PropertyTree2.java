package nortania;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Text tree displayed in an editor.
 */
public abstract class PropertyTree2 extends LineTextView implements LineItemSource {
    protected PropertyTree2(@NotNull String id,
                            @NotNull Composite parent,
                            @NotNull HighlightListener highlightListener,
                            @NotNull TextCommands textCommands,
                            @NotNull LineTreeModel model,
                            @NotNull ColorScheme2 colors) {
        super(parent, highlightListener, textCommands, colors);
        this.id = id;
        this.model = model;
        model.addView(this);

        final OutlineView outlineView = getOutlineView();
        if (outlineView != null) {
            outlineView.setId(id);
            outlineView.setNodeListener(node -> {
                revealNode((DisplayNode) node);
                focus();
            });
        }
    }

    /**
     * Get the outline view of this tree, if it has one.
     */
    @Nullable
    protected abstract OutlineView getOutlineView();

    /**
     * Get ID string.
     */
    @Override
    public String toString() {
        return id;
    }

    /**
     * Get index of a specified node, if it is visible.
     *
     * @param displayedNode node
     * @return index
     */
    @Nullable
    public Integer indexOf(DisplayNode displayedNode) {
        return model.getStartIndex(displayedNode);
    }

    /**
     * Get global index after the last line displaying specified node.
     *
     * @param displayedNode node
     * @return index
     */
    @Nullable
    public Integer lastIndexOf(DisplayNode displayedNode) {
        return model.getEndIndex(displayedNode);
    }

    /**
     * Get the number of lines displaying specified node, 0 if it is not visible.
     */
    public int lineCountOf(@NotNull DisplayNode displayedNode) {
        final Integer start = indexOf(displayedNode);
        final Integer end = lastIndexOf(displayedNode);
        return start != null && end != null ? end - start : 0;
    }

    /**
     * Get the inline change blocks of all lines with the text offsets of the line starts.
     */
    @NotNull
    public ChangeModel getChangeModel() {
        final int size = getSize();
        final List<ChangeBlock>[] blocks = new List[size];
        final int[] lineOffsets = new int[size];
        for (int line = 0; line < size; line++) {
            final List<ChangeBlock> lineBlocks = model.getChangeBlocks(line);
            blocks[line] = lineBlocks != null ? lineBlocks : Collections.emptyList();
            lineOffsets[line] = getLineStartOffset(line);
        }
        return new ChangeModel(blocks, lineOffsets);
    }

    @Override
    public boolean hasChildren() {
        return !model.isEmpty();
    }

    /**
     * Get the node previous to the specified one.
     *
     * @param item item
     * @return item or {@code null}, if item has no previous node
     */
    @Nullable
    public DisplayNode previousNode(DisplayNode item) {
        return model.getPrevious(item);
    }

    /**
     * Convert local line index to a node on it.
     *
     * @param localLineIndex local line index
     * @return displayed node, may be {@code null}
     */
    @Nullable
    public DisplayNode nodeAt(int localLineIndex) {
        DiffNode widget = (DiffNode) getItem(localLineIndex);
        return (widget != null) ? (DisplayNode) widget.getValue() : null;
    }

    /**
     * Check if a previous node is available for the caret.
     *
     * @return {@code false} if {@link #getCaretNode()} returns {@code null} or the caret is on a difference marker
     * in the last line, otherwise {@code true}
     */
    public final boolean hasPreviousNode() {
        DisplayNode node = getCaretNode();
        if (node == null) {
            return false;
        }

        if (model.isDifferenceMarker(node)) {
            // Selected = difference marker, but that is the last line?
            if (getCaretLine() == getSize() - 1) {
                return false;
            }
        }

        return true;
    }

    /**
     * Check if this drawer has a next item displayed.
     *
     * @return {@code true} if {@link #findNextNode()} returns a node
     */
    public final boolean hasNextNode() {
        return (findNextNode() != null);
    }

    @NotNull
    public LineTreeModel getModel() {
        return model;
    }

    /**
     * Get the nearest node before the specified one that is not a marker.
     *
     * @param node node
     * @return node, may be {@code null}
     */
    @Nullable
    public final DisplayNode findPreviousNode(@NotNull DisplayNode node) {
        DisplayNode copy = node.previous();
        while (copy != null) {
            if (!copy.getKind().isMarker()) {
                break;
            }
            copy = copy.previous();
        }
        return copy;
    }

    /**
     * Get node representing line at caret.
     *
     * @return node, may be {@code null}
     */
    @Nullable
    public final DisplayNode getCurrentNode() {
        return findNodeAt(getCaretLine());
    }

    /**
     * Convert local line index to a node on it.
     *
     * @param localLineIndex local line index
     * @return displayed node, may be {@code null}
     */
    @Nullable
    public DisplayNode getNode(int localLineIndex) {
        DiffNode widget = (DiffNode) getItem(localLineIndex);
        return (widget != null) ? (DisplayNode) widget.getValue() : null;
    }

    /**
     * Get tree node representing the node at specific line; for a marker line, the adjacent node.
     *
     * @param line line
     * @return tree node, may be {@code null}
     */
    @Nullable
    public DisplayNode findNodeAt(int line) {
        final DiffNode item = (DiffNode) getItem(line);
        if (item == null) {
            return null;
        }

        final DisplayNode delta = (DisplayNode) item.getValue();
        if (!delta.getKind().isMarker()) {
            return delta;
        }

        // Marker: composite item, depends on context:
        // start -> end: previous
        // end -> start: next
        if (item.differsFromPrevious(this, line)) {
            final DisplayNode previous = model.getPrevious(delta);
            if (previous != null) {
                return previous;
            }
        }
        if (item.differsFromNext(this, line)) {
            final DisplayNode next = model.getNext(delta);
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    /**
     * Get a range of tree nodes representing difference color range over specified lines.
     *
     * @param startLocalLine start line
     * @param endLocalLine   end line
     * @return range or {@code null}, if there is no full change in given lines
     */
    @Nullable
    public NodeRange getRange(int startLocalLine, int endLocalLine) {
        Check.assertTrue(startLocalLine <= endLocalLine);

        DiffNode item = (DiffNode) getItem(startLocalLine);
        DiffNode backItem = (DiffNode) getItem(endLocalLine);
        if (item == null || backItem == null) {
            return null;
        }

        DisplayNode start = (DisplayNode) item.getValue();
        if (start.getKind().isMarker()) {
            // Marker item, skip to tree model node
            start = findPreviousNode(start);
        }

        DisplayNode end = (DisplayNode) backItem.getValue();
        while (end.getKind().isMarker()) {
            // Marker item, skip to tree model node
            if (end == item.getValue()) {
                // Empty range
                return null;
            }

            end = end.next();
            if (end == null) {
                // No diffs after marker
                return null;
            }
        }

        return new NodeRange(start, end);
    }

    /**
     * Reveal a node in this tree and scroll so that it is visible.
     *
     * @param node node to reveal
     */
    public final void revealNode(@Nullable DisplayNode node) {
        revealNode(node, 0);
    }

    /**
     * Reveal a node in this tree and scroll so that it is visible.
     *
     * @param node node to reveal
     * @param caretOffsetInsideLine caret offset in the reveal line
     */
    public final void revealNode(@Nullable DisplayNode node, int caretOffsetInsideLine) {
        if (node == null) {
            return;
        }
        // Get line range
        final Integer startLineOrNull = model.getStartIndex(node);
        if (startLineOrNull == null) {
            return;
        }
        final int startLine = startLineOrNull;
        final int endLine = model.getEndIndex(node);

        // Get offset of the first character
        final int lineCount = getSize();
        final int startCharacterOffset;
        final List<ChangeBlock> runs;
        if (startLine < lineCount) {
            startCharacterOffset = getLineStartOffset(startLine);
            runs = model.getChangeBlocks(startLine);
        } else {
            startCharacterOffset = getLineAccess().getEndOffset();
            runs = null;
        }

        if (runs != null && runs.size() > 0) {
            final ChangeBlock run = runs.get(0);
            final int runStartOffset = startCharacterOffset + run.getStartLine();
            remapLines(
                    runStartOffset,
                    startCharacterOffset + run.getEndLine(),
                    caretOffsetInsideLine);
            setCaretOffset(runStartOffset);
        } else {
            remapLines(
                    startCharacterOffset,
                    (endLine < lineCount) ? getLineStartOffset(endLine) : getLineAccess().getEndOffset(),
                    caretOffsetInsideLine);
            setCaretOffset(startCharacterOffset);
        }
    }

    /**
     * Get the nearest non-marker node before the node at the caret line.
     *
     * @return node, or {@code null}, if there is no such node
     */
    @Nullable
    public DisplayNode getCaretNode() {
        DiffNode item = (DiffNode) getItem(getCaretLine());
        return item == null ? null : findPreviousNode((DisplayNode) item.getValue());
    }

    /**
     * Get the next non-marker node after the caret.
     *
     * @return node, or {@code null}
     */
    @Nullable
    public DisplayNode findNextNode() {
        int caretLine = getCaretLine();
        DiffNode item = (DiffNode) getItem(caretLine);
        if (item == null) {
            return null;
        }

        final DisplayNode currentOwner = (DisplayNode) item.getValue();
        DisplayNode next = currentOwner.next();
        if (model.isDifferenceMarker(next)) {
            if (caretLine == 0) {
                return null;
            }
            // If the previous line shows another node, skip one more node
            if (((DiffNode) getItem(caretLine - 1)).getValue() != currentOwner) {
                next = next.next();
            }
        }

        while (next != null) {
            if (!next.getKind().isMarker()) {
                return next;
            }
            // Move forward if it is a marker
            next = next.next();
        }
        return null;
    }

    @Override
    @Nullable
    public Object itemAt(int localLineIndex) {
        return nodeAt(localLineIndex);
    }

    @Override
    @Nullable
    public Object previousItem(Object node) {
        return previousNode((DisplayNode) node);
    }

    @Override
    @Nullable
    public Integer lastIndexOfItem(Object node) {
        return lastIndexOf((DisplayNode) node);
    }

    @Override
    @Nullable
    public Integer indexOfItem(Object node) {
        return indexOf((DisplayNode) node);
    }

    private final LineTreeModel model;
    private final String id;
}
