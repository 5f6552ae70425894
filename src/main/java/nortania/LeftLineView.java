/*
 * Shows only the left-side lines of a MergeDiff as a LineView, mapping each view index through
 * owner.leftIndices into the owner's per-line arrays. The right side reads as empty, with a count
 * of zero and line number -1.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class LeftLineView implements LineView {
    final MergeDiff owner;

    LeftLineView(MergeDiff owner) {
        this.owner = owner;
    }

    @Override
    public int lineCount() {
        return this.owner.leftIndices.length;
    }

    @Override
    public int leftCount() {
        return this.owner.leftIndices.length;
    }

    @Override
    public int rightCount() {
        return 0;
    }

    @Override
    public int leftLineNumber(int index) {
        return this.owner.leftNumbers[this.owner.leftIndices[index]];
    }

    @Override
    public int rightLineNumber(int index) {
        return -1;
    }

    @Override
    public int sourceIndex(int index) {
        return this.owner.leftIndices[index];
    }

    @Override
    public String text(int index) {
        return this.owner.leftTexts[this.owner.leftIndices[index]];
    }

    @Override
    @NotNull
    public Object[] annotations(int index) {
        // Annotations are optional: a null array and a null entry both fall back to
        // MergeDiff.EMPTY_ARRAY.
        Object[] result = this.owner.leftAnnotations != null ? this.owner.leftAnnotations[this.owner.leftIndices[index]] : null;
        if (result == null) {
            result = MergeDiff.EMPTY_ARRAY;
        }

        return result;
    }
}
