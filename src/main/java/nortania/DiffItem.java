package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Item of one side of a diff with its state and its counterpart on the other side.
 */
public class DiffItem extends DiffEntry {
  private final DiffState state;
  @Nullable
  private DiffItem counterpart;

  public DiffItem(@NotNull DiffType type, @NotNull DiffState state) {
    super(type, null);
    this.state = state;
  }

  @NotNull
  public DiffState getState() {
    return state;
  }

  @Nullable
  public DiffItem getCounterpart() {
    return counterpart;
  }

  public void setCounterpart(@NotNull DiffItem counterpart) {
    this.counterpart = counterpart;
    counterpart.counterpart = this;
  }
}
