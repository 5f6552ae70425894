package nortania;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Collects the per-line {@link ChangeBlock}s of one side of a diff hunk; linked to the builder of the other side.
 */
public final class HunkBuilder {
  private final List<ChangeBlock> blocks = new ArrayList<>();
  private HunkBuilder linked;
  private boolean ignored = true;

  /**
   * Creates a block of the characters [start, end) of the given line.
   *
   * @param ignorable whether the change only concerns line separators that are not relevant
   */
  @NotNull
  public ChangeBlock createBlock(int start, int end, int line, boolean ignorable) {
    return new ChangeBlock(this, start, end, line, ignorable);
  }

  @NotNull
  public ChangeBlock createChange(int start, int end, int line, boolean ignorable) {
    return createBlock(start, end, line, ignorable);
  }

  void add(@NotNull ChangeBlock block) {
    blocks.add(block);
    ignored &= block.isFlag();
  }

  public void link(@NotNull HunkBuilder other) {
    this.linked = other;
    other.linked = this;
  }

  public HunkBuilder getLinked() {
    return linked;
  }

  public HunkBuilder getPeer() {
    return linked;
  }

  public HunkBuilder getPair() {
    return linked;
  }

  @NotNull
  public List<ChangeBlock> getBlocks() {
    return Collections.unmodifiableList(blocks);
  }

  public ChangeBlock getBlock() {
    return blocks.get(0);
  }

  public ChangeBlock getStart() {
    return blocks.get(0);
  }

  public ChangeBlock getEnd() {
    return blocks.get(blocks.size() - 1);
  }

  /**
   * @return whether all blocks of this hunk are ignorable changes
   */
  public boolean isIgnored() {
    return ignored && !blocks.isEmpty();
  }

  public boolean isDiffTone() {
    return isIgnored();
  }

  @NotNull
  public static List<ChangeBlock>[] copyRange(@NotNull List<ChangeBlock>[] lines, int from, int to) {
    return Arrays.copyOfRange(lines, from, to);
  }
}
