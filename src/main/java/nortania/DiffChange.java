package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * A diff range of the merge model as the change that owns the displayed ranges.
 */
public final class DiffChange implements DiffElementParent {
  @NotNull
  private final DiffRange2 range;

  public DiffChange(@NotNull DiffRange2 range) {
    this.range = range;
  }

  @NotNull
  public DiffRange2 getRange() {
    return range;
  }

  @Override
  public String toString() {
    return range.toString();
  }
}
