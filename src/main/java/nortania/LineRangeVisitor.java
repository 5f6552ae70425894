/*
 * Callback that receives one pair of line ranges with its side and text.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LineRangeVisitor {
    boolean visit(int start1, int end1, int start2, int end2, @Nullable DiffSide side, @NotNull String text);
}
