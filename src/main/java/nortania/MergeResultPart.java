package nortania;

import java.util.List;
import java.util.function.BiConsumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * In-line change blocks of a comparison (the hunks), handed out line by line for both sides.
 */
public final class MergeResultPart {
  @NotNull
  private final List<DiffHunk> hunks;

  public MergeResultPart(@NotNull List<DiffHunk> hunks) {
    this.hunks = hunks;
  }

  /**
   * Passes every line of both sides with its change blocks, or {@code null} for lines no hunk covers.
   */
  public void apply(@NotNull BiConsumer<Integer, List<ChangeBlock>> left, @NotNull BiConsumer<Integer, List<ChangeBlock>> right,
                    int leftLineCount, int rightLineCount) {
    final List<ChangeBlock>[] leftLines = collect(leftLineCount, true);
    final List<ChangeBlock>[] rightLines = collect(rightLineCount, false);
    for (int i = 0; i < leftLineCount; i++) {
      left.accept(i, leftLines[i]);
    }
    for (int i = 0; i < rightLineCount; i++) {
      right.accept(i, rightLines[i]);
    }
  }

  @SuppressWarnings("unchecked")
  private List<ChangeBlock>[] collect(int lineCount, boolean left) {
    final List<ChangeBlock>[] lines = new List[lineCount];
    for (DiffHunk hunk : hunks) {
      final List<ChangeBlock>[] changes = left ? hunk.getResult().getLeftChanges() : hunk.getResult().getRightChanges();
      final int start = left ? hunk.getLeftStart() : hunk.getRightStart();
      for (int i = 0; i < changes.length; i++) {
        final int line = start + i;
        if (line >= 0 && line < lineCount) {
          lines[line] = changes[i];
        }
      }
    }
    return lines;
  }
}
