package nortania;

import org.jetbrains.annotations.Nullable;

/**
 * Base of a change item of one side, mapped to its counterpart on the other side.
 */
public abstract class Change {
  @Nullable
  private final ChangeList owner;
  @Nullable
  private final Kind kind;

  protected Change() {
    this(null, null);
  }

  protected Change(@Nullable ChangeList owner, @Nullable Kind kind) {
    this.owner = owner;
    this.kind = kind;
    if (owner != null) {
      owner.add(this);
    }
  }

  @Nullable
  public ChangeList getList() {
    return owner;
  }

  @Nullable
  public Kind getKind() {
    return kind;
  }
}
