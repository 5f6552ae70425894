/*
 * Presents a MergeDiff's unified view as a LineView. Each view index maps through
 * owner.commonIndices to a source line, and that line's left and right numbers, unified text and
 * combined annotations are read from the owner's arrays. Each side's count comes from the owner's
 * stored totals, not from the index array.
 */
package nortania;

import java.util.Arrays;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

class UnifiedLineView implements LineView {
    final MergeDiff owner;

    UnifiedLineView(MergeDiff owner) {
        this.owner = owner;
    }

    @Override
    public int lineCount() {
        return this.owner.commonIndices.length;
    }

    @Override
    public int leftCount() {
        return this.owner.leftLineCount;
    }

    @Override
    public int rightCount() {
        return this.owner.rightLineCount;
    }

    @Override
    public int leftLineNumber(int index) {
        return this.owner.leftNumbers[this.owner.commonIndices[index]];
    }

    @Override
    public int rightLineNumber(int index) {
        return this.owner.rightNumbers[this.owner.commonIndices[index]];
    }

    @Override
    public int sourceIndex(int index) {
        return this.owner.commonIndices[index];
    }

    @Override
    public String text(int index) {
        return this.owner.unifiedTexts[this.owner.commonIndices[index]];
    }

    @Override
    @NotNull
    public Object[] annotations(int index) {
        // A missing annotations array counts as empty for that side, but a null entry inside it
        // stays null until the checks below.
        Object[] leftAnnotations = this.owner.leftAnnotations != null ? this.owner.leftAnnotations[this.owner.commonIndices[index]] : MergeDiff.EMPTY_ARRAY;
        Object[] rightAnnotations = this.owner.rightAnnotations != null ? this.owner.rightAnnotations[this.owner.commonIndices[index]] : MergeDiff.EMPTY_ARRAY;
        Object[] result;
        // When both sides are non-empty they are joined left first. Otherwise the non-empty side
        // is reused as is: left [a] with right [] gives the left array itself.
        if (leftAnnotations != null && leftAnnotations.length != 0) {
            if (rightAnnotations != null && rightAnnotations.length != 0) {
                result = Stream.concat(Arrays.stream(leftAnnotations), Arrays.stream(rightAnnotations)).toArray(n -> new Object[n]);
            } else {
                result = leftAnnotations;
            }
        } else {
            result = rightAnnotations;
        }

        if (result == null) {
            result = MergeDiff.EMPTY_ARRAY;
        }

        return result;
    }
}
