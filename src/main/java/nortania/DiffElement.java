package nortania;

import org.jetbrains.annotations.Nullable;

/**
 * Base element of a diff result, belonging to a parent container.
 */
public abstract class DiffElement {
  @Nullable
  private final DiffElementParent parent;

  protected DiffElement(@Nullable DiffElementParent parent) {
    this.parent = parent;
  }

  @Nullable
  public DiffElementParent getParent() {
    return parent;
  }

  public abstract ChangeType getType();
}
