/*
 * Receives each side's refined diff ranges and result parts from MergeBlocks.
 */
package nortania;

import java.util.List;

public interface MergeCallback2 {
  void onMergeResult(List<DiffRange2> leftBlocks, List<DiffRange2> rightBlocks, MergeResultPart leftPart, MergeResultPart rightPart, MergeBlocks m);
}
