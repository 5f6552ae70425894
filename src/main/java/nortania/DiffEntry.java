package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Entry of a diff model with its difference type and parent entry.
 */
public class DiffEntry {
  private final DiffType type;
  @Nullable
  private final DiffEntry parentNode;

  public DiffEntry(@NotNull DiffType type, @Nullable DiffEntry parentNode) {
    this.type = type;
    this.parentNode = parentNode;
  }

  @NotNull
  public DiffType getType() {
    return type;
  }

  @Nullable
  public DiffEntry getParentNode() {
    return parentNode;
  }
}
