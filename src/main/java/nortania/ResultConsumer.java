/*
 * Receives comparison output in one call: the remaining ranges, an optional alignment map keyed by
 * range, the hunks and a block builder.
 */
package nortania;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/** Callback contract for delivering comparison output. */
public interface ResultConsumer  {
    void onResult(
            List<? extends DiffRange2> remainingRanges,
            @Nullable Map<DiffRange2, Object> alignments,
            MergeResultPart hunks,
            CompareBlockBuilder result);
}
