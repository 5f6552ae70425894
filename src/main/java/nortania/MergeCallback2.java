package nortania;

import java.util.List;

public interface MergeCallback2 {
  void onMergeResult(List<CompareBlock> leftBlocks, List<CompareBlock> rightBlocks, MergeResultPart leftPart, MergeResultPart rightPart, MergeBlocks m);
}
