package nortania;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Change blocks of one compare side by line, with their text offsets.
 */
public final class ChangeModel {
  private static final int NOT_FOUND = -1;

  private final List<ChangeBlock>[] blocks;
  private final int[] lineOffsets;

  /**
   * @param lineOffsets text offset of each line start
   */
  public ChangeModel(@NotNull List<ChangeBlock>[] blocks, @NotNull int[] lineOffsets) {
    this.blocks = blocks;
    this.lineOffsets = lineOffsets;
  }

  public static boolean isFound(int index) {
    return index != NOT_FOUND;
  }

  @Nullable
  public List<ChangeBlock> getBlocksAt(int line) {
    return line >= 0 && line < blocks.length ? blocks[line] : null;
  }

  public int startOf(@NotNull ChangeBlock block) {
    int line = indexOf(block);
    return isFound(line) ? lineOffsets[line] + block.getStartLine() : NOT_FOUND;
  }

  public int endOf(@NotNull ChangeBlock block) {
    int line = indexOf(block);
    return isFound(line) ? lineOffsets[line] + block.getEndLine() : NOT_FOUND;
  }

  /**
   * @return the line of the change, or -1 if it is not in this model
   */
  public int indexOf(@Nullable Change change) {
    if (change instanceof ChangeBlock) {
      int line = ((ChangeBlock) change).getLine();
      if (line >= 0 && line < blocks.length && blocks[line].contains(change)) {
        return line;
      }
    }
    return NOT_FOUND;
  }

  public int lastIndexOf(@Nullable Change change) {
    return indexOf(change);
  }
}
