/*
 * Shows only the right-side lines of a MergeDiff as a LineView, mapping each view index through
 * owner.rightIndices into the owner's per-line arrays. The left side reads as empty, with a count
 * of zero and line number -1.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class RightLineView implements LineView {
    final MergeDiff owner;

    RightLineView(MergeDiff owner) {
        this.owner = owner;
    }

    @Override
    public int lineCount() {
        return this.owner.rightIndices.length;
    }

    @Override
    public int leftCount() {
        return 0;
    }

    @Override
    public int rightCount() {
        return this.owner.rightIndices.length;
    }

    @Override
    public int leftLineNumber(int index) {
        return -1;
    }

    @Override
    public int rightLineNumber(int index) {
        return this.owner.rightNumbers[this.owner.rightIndices[index]];
    }

    @Override
    public int sourceIndex(int index) {
        return this.owner.rightIndices[index];
    }

    @Override
    public String text(int index) {
        return this.owner.rightTexts[this.owner.rightIndices[index]];
    }

    @Override
    @NotNull
    public Object[] annotations(int index) {
        // Annotations are optional: a null array and a null entry both fall back to
        // MergeDiff.EMPTY_ARRAY.
        Object[] result = this.owner.rightAnnotations != null ? this.owner.rightAnnotations[this.owner.rightIndices[index]] : null;
        if (result == null) {
            result = MergeDiff.EMPTY_ARRAY;
        }

        return result;
    }
}
