package nortania;

import org.jetbrains.annotations.NotNull;

/** Node of one side's diff buffer that is linked to the node of the opposite side's buffer. */
public final class BufferLink extends LineNode {
  @NotNull
  private final DiffBuffer buffer;
  @NotNull
  private final LinkMode mode;

  public BufferLink(@NotNull DiffBuffer buffer, @NotNull LinkMode mode) {
    super(DiffType.EQUAL, DiffState.EQUAL);
    this.buffer = buffer;
    this.mode = mode;
  }

  /** Makes this link and the other side's link counterparts of each other. */
  public void connect(@NotNull BufferLink other) {
    setCounterpart(other);
  }
}
