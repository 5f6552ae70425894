package nortania;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Aggregates the merge panels and their buffers.
 * Instances act as the {@link DiffSource2} provided to {@link CompareBlockBuilder},
 * exposing snapshots of both sides, the currently known differences,
 * and helpers that push text into both panels.
 */
public final class DiffSession implements DiffSource2 {
    private final AbstractMergePanel left;
    private final AbstractMergePanel right;
    private final TextLinesAdapter leftModel;
    private final TextLinesAdapter rightModel;
    private final DiffBuffer leftBuffer;
    private final DiffBuffer rightBuffer;
    private boolean leftPresent;
    private boolean rightPresent;
    private LineChangeListener listener;
    private List<DiffRange2> differences = new ArrayList<>();
    private boolean ordered;
    private LanguageDefinition encoding = LanguageDefinition.DEFAULT;

    /** Constructs a session wrapping both panels; creates models and linked buffers. */
    public DiffSession(@NotNull AbstractMergePanel left, @NotNull AbstractMergePanel right) {
        this.left = left;
        this.right = right;

        this.leftModel = new TextLinesAdapter(left);
        this.rightModel = new TextLinesAdapter(right);

        this.leftBuffer = new DiffBuffer();
        this.rightBuffer = new DiffBuffer();

        BufferLink leftLink = new BufferLink(leftBuffer, LinkMode.DEFAULT);
        new BufferLink(rightBuffer, LinkMode.DEFAULT).connect(leftLink);
    }

    /** Returns {@code true} when either panel has been disposed. */
    @Override
    public boolean isDisposed() {
        return left.isDisposed() || right.isDisposed();
    }

    /** Snapshot of the left side. */
    @NotNull
    @Override
    public DiffSide2 getLeft() {
        return new SideSnapshot(leftModel);
    }

    /** Snapshot of the right side. */
    @NotNull
    @Override
    public DiffSide2 getRight() {
        return new SideSnapshot(rightModel);
    }

    /** Returns an unmodifiable view of the currently known differences. */
    @Override
    public List<? extends DiffRange2> getDifferences() {
        return Collections.unmodifiableList(differences);
    }

    /** Exposes the language definition of the diff sources. */
    @NotNull
    @Override
    public LanguageDefinition getEncoding() {
        return encoding;
    }

    /** @return the buffer of the left side. */
    @NotNull
    public DiffBuffer getLeftBuffer() {
        return leftBuffer;
    }

    /** @return the buffer of the right side. */
    @NotNull
    public DiffBuffer getRightBuffer() {
        return rightBuffer;
    }

    /** @return flag indicating whether ranges were given for the left panel. */
    public boolean isLeftPresent() {
        return leftPresent;
    }

    /** @return flag indicating whether ranges were given for the right panel. */
    public boolean isRightPresent() {
        return rightPresent;
    }

    /** Forwards line changes to the registered listener. */
    public void notifyChange(int a, int b, int c) {
        if (listener != null) listener.linesChanged(a, b, c);
    }

    /** Stores the supplied listener used for line change updates. */
    public void setListener(@NotNull LineChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Pushes new text (and decorations) into both sides, clearing previous buffers and rebuilding
     * the nodes. Returns {@code true} when either side received ranges.
     */
    public boolean compareSides(@Nullable List<? extends DiffRange2> leftRanges, @Nullable List<? extends DiffRange2> rightRanges, boolean ordered, @Nullable LineDecorator left, @Nullable LineDecorator right, @Nullable LanguageDefinition encoding) {
        leftPresent = leftRanges != null;
        rightPresent = rightRanges != null;

        leftBuffer.reset(); rightBuffer.reset();
        this.encoding = encoding != null ? encoding : LanguageDefinition.DEFAULT;
        BufferLink leftCtrl = new BufferLink(leftBuffer, LinkMode.DEFAULT);
        BufferLink rightCtrl = new BufferLink(rightBuffer, LinkMode.DEFAULT); rightCtrl.connect(leftCtrl);

        boolean ret1 = compareSide(leftCtrl, this.left, leftRanges, ordered, left, encoding);
        boolean ret2 = compareSide(rightCtrl, this.right, rightRanges, ordered, right, encoding);
        return ret1 || ret2;
    }

    /** Provides the TextLines adapter of the left panel. */
    @NotNull
    public TextLinesAdapter getLeftModel() {
        return leftModel;
    }

    /** Provides the TextLines adapter of the right panel. */
    @NotNull
    public TextLinesAdapter getRightModel() {
        return rightModel;
    }

    /** Replaces the known differences. */
    void setDifferences(List<? extends DiffRange2> d, boolean ordered) {
        differences = new ArrayList<>(d);
        this.ordered = ordered;
    }

    private static boolean compareSide(@NotNull BufferLink ctrl, @NotNull AbstractMergePanel panel, @Nullable List<? extends DiffRange2> ranges, boolean ordered, @Nullable LineDecorator decorator, @Nullable LanguageDefinition encoding) {
        if (ranges == null || ranges.size() == 0) {
            panel.setContent(Collections.singletonList(""), ordered, Collections.singletonList(new DiffItemNode(ctrl)), null, encoding);
            panel.setDocumentPresent(ranges != null);
            return false;
        } else {
            panel.setDocumentPresent(true);
            List<DiffItemNode> side = new ArrayList<>(ranges.size());
            for (int i = 0; i < ranges.size(); i++) {
                side.add(new DiffItemNode(ctrl));
            }
            panel.setContent(ranges, ordered, side, decorator, encoding);
            return true;
        }
    }
}
