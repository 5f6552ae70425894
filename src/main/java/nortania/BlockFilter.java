/*
 * Post-processes diff blocks over a RangeComparator. refine first runs shift, which slides each
 * block along runs of equal lines between its neighbours. Each slide starts from the topmost
 * reachable position and keeps whichever candidate Heuristics rates better. refine then runs
 * normalize, which sorts the blocks, drops empty ones and merges overlaps. shift checks the
 * CancelCheck once per block, so a long list can be stopped between blocks. Moving a block creates
 * a new DiffBlock instead of changing the old one.
 */
package nortania;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Shifts diff blocks within runs of equal lines to the position the heuristics prefer, and normalizes block lists.
 */
public final class BlockFilter {
  private static final Comparator<DiffBlock> ORDER =
      Comparator.comparingInt(DiffBlock::getLeftStart).thenComparingInt(DiffBlock::getRightStart);

  private final RangeComparator sequence;
  private final Heuristics heuristics;
  private final CancelCheck cancelCheck;

  public BlockFilter(@NotNull RangeComparator sequence, @NotNull Heuristics heuristics, @NotNull CancelCheck cancelCheck) {
    this.sequence = sequence;
    this.heuristics = heuristics;
    this.cancelCheck = cancelCheck;
  }

  /**
   * Shifts the blocks and normalizes the result.
   */
  @NotNull
  public List<DiffBlock> refine(@NotNull List<DiffBlock> blocks) {
    return normalize(shift(blocks));
  }

  /**
   * Moves each block up or down over equal lines to the best candidate position.
   */
  @NotNull
  public List<DiffBlock> shift(@NotNull List<DiffBlock> blocks) {
    List<DiffBlock> result = new ArrayList<>(blocks.size());
    for (int i = 0; i < blocks.size(); i++) {
      cancelCheck.checkCancelled();
      // prev comes from result, so each block is bounded by where its already shifted predecessor
      // ended up, while next is still the unshifted original.
      DiffBlock prev = result.isEmpty() ? null : result.get(result.size() - 1);
      DiffBlock next = i + 1 < blocks.size() ? blocks.get(i + 1) : null;
      result.add(shiftBlock(blocks.get(i), prev, next));
    }
    return result;
  }

  private DiffBlock shiftBlock(DiffBlock block, DiffBlock prev, DiffBlock next) {
    // The window lies strictly after the previous block's ends and up to the next block's starts;
    // with no neighbour it runs from 0 to the sequence length. Example: a prev ending at left 4
    // and a next starting at left 10 give lowA 5 and highA 10.
    int lowA = prev != null ? prev.getLeftEnd() + 1 : 0;
    int lowB = prev != null ? prev.getRightEnd() + 1 : 0;
    int highA = next != null ? next.getLeftStart() : sequence.leftLength();
    int highB = next != null ? next.getRightStart() : sequence.rightLength();
    // A block that already lies outside its window, such as one overlapping a neighbour, is
    // returned unchanged.
    if (block.getLeftStart() < lowA || block.getRightStart() < lowB || block.getLeftEnd() >= highA || block.getRightEnd() >= highB) {
      return block;
    }

    DiffBlock top = block;
    // The block walks fully up first, so the downward scan visits every reachable position and
    // starts with the topmost as the initial best.
    while (canMoveUp(top, lowA, lowB)) {
      top = moved(top, -1);
    }
    DiffBlock best = top;
    DiffBlock candidate = top;
    while (canMoveDown(candidate, highA, highB)) {
      candidate = moved(candidate, 1);
      // The earliest position is kept unless isBetter prefers a later candidate over the current
      // best.
      if (heuristics.isBetter(best, candidate, prev, next)) {
        best = candidate;
      }
    }
    return best;
  }

  private boolean canMoveUp(DiffBlock block, int lowA, int lowB) {
    int s1 = block.getLeftStart();
    int s2 = block.getRightStart();
    // Moving up one line requires the lines just above on both sides to match and the
    // isAfter/isBefore checks against the block end to hold. A side with no lines skips its check,
    // and the move must stay above lowA/lowB.
    return s1 > lowA && s2 > lowB
        && sequence.matchesRange(s1 - 1, s2 - 1)
        && (block.getLeftLength() <= 0 || sequence.isAfter(s1 - 1, block.getLeftEnd()))
        && (block.getRightLength() <= 0 || sequence.isBefore(s2 - 1, block.getRightEnd()));
  }

  private boolean canMoveDown(DiffBlock block, int highA, int highB) {
    int e1 = block.getLeftEnd();
    int e2 = block.getRightEnd();
    // Mirror of canMoveUp: the lines just below both ends must match and stay under highA/highB,
    // with the same per-side checks against the block start.
    return e1 + 1 < highA && e2 + 1 < highB
        && sequence.matchesRange(e1 + 1, e2 + 1)
        && (block.getLeftLength() <= 0 || sequence.isAfter(block.getLeftStart(), e1 + 1))
        && (block.getRightLength() <= 0 || sequence.isBefore(block.getRightStart(), e2 + 1));
  }

  private static DiffBlock moved(DiffBlock block, int delta) {
    return new DiffBlock(block.getType(), block.getLeftStart() + delta, block.getLeftEnd() + delta,
        block.getRightStart() + delta, block.getRightEnd() + delta);
  }

  /**
   * Orders the blocks, drops blocks empty on both sides and merges overlapping blocks.
   */
  @NotNull
  public static List<DiffBlock> normalize(@NotNull List<DiffBlock> blocks) {
    List<DiffBlock> sorted = new ArrayList<>(blocks);
    sorted.sort(ORDER);
    List<DiffBlock> result = new ArrayList<>(sorted.size());
    for (DiffBlock block : sorted) {
      // Blocks with no lines on either side carry no change and are dropped.
      if (block.getLeftLength() <= 0 && block.getRightLength() <= 0) {
        continue;
      }
      DiffBlock last = result.isEmpty() ? null : result.get(result.size() - 1);
      // After sorting by left start and then right start, only the last kept block can overlap the
      // current one, and a start at or before its end on either side merges the two. The merge
      // keeps last's type and left start and takes the smaller right start. Example: left 2..5 and
      // left 4..7 become left 2..7.
      if (last != null && (block.getLeftStart() <= last.getLeftEnd() || block.getRightStart() <= last.getRightEnd())) {
        result.set(result.size() - 1, new DiffBlock(last.getType(),
            last.getLeftStart(), Math.max(last.getLeftEnd(), block.getLeftEnd()),
            Math.min(last.getRightStart(), block.getRightStart()), Math.max(last.getRightEnd(), block.getRightEnd())));
      } else {
        result.add(block);
      }
    }
    return result;
  }

  /**
   * Same as {@link #normalize(List)}, for blocks already mapped to text offsets.
   */
  @NotNull
  public static List<DiffBlock> filter(@NotNull List<DiffBlock> blocks) {
    // Delegates unchanged; offset-mapped blocks need no extra step.
    return normalize(blocks);
  }
}
