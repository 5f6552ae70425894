package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Changed characters [start, end) of one line, belonging to a {@link HunkBuilder} hunk.
 */
public final class ChangeBlock extends Change {
  private final HunkBuilder owner;
  private final int start;
  private final int end;
  private final int line;
  private final boolean flag;

  public ChangeBlock(@NotNull HunkBuilder owner, int start, int end, int line, boolean flag) {
    this.owner = owner;
    this.start = start;
    this.end = end;
    this.line = line;
    this.flag = flag;
    owner.add(this);
  }

  @NotNull
  public HunkBuilder getOwner() {
    return owner;
  }

  /**
   * @return the first changed column
   */
  public int getStartLine() {
    return start;
  }

  /**
   * @return the column after the last changed one
   */
  public int getEndLine() {
    return end;
  }

  public int getLine() {
    return line;
  }

  public int getIndex() {
    return line;
  }

  public boolean isFlag() {
    return flag;
  }

  /**
   * @return this block, the change of its own side
   */
  @NotNull
  public ChangeBlock getSideBlock() {
    return this;
  }
}
