/*
 * Adds to a change a nullable link to its counterpart. setCounterpart stores only this side and
 * leaves the counterpart's own link unchanged.
 */
package nortania;

import org.jetbrains.annotations.Nullable;

/**
 * Change that knows its counterpart on the other side.
 */
public abstract class MappedChange extends Change {
  @Nullable
  private MappedChange counterpart;

  protected MappedChange(@Nullable ChangeList owner, @Nullable Kind kind) {
    super(owner, kind);
  }

  public void setCounterpart(@Nullable MappedChange counterpart) {
    this.counterpart = counterpart;
  }

  @Nullable
  public MappedChange getCounterpart() {
    return counterpart;
  }
}
