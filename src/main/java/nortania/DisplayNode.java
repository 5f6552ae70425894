package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Node shown on the lines of a compare text view, linked to its neighbouring nodes; markers stand between nodes. */
public class DisplayNode extends DiffItem {

  /** Kind of a displayed node. */
  public enum NodeKind {
    LINE,
    MARKER;

    public boolean isMarker() {
      return this == MARKER;
    }
  }

  @NotNull
  private final NodeKind kind;
  @Nullable
  private DisplayNode previous;
  @Nullable
  private DisplayNode next;

  public DisplayNode(@NotNull NodeKind kind, @NotNull DiffType type, @NotNull DiffState state) {
    super(type, state);
    this.kind = kind;
  }

  @NotNull
  public NodeKind getKind() {
    return kind;
  }

  @Nullable
  public DisplayNode previous() {
    return previous;
  }

  @Nullable
  public DisplayNode next() {
    return next;
  }

  /** Appends the node after this one. */
  public void append(@NotNull DisplayNode node) {
    node.previous = this;
    node.next = next;
    if (next != null) {
      next.previous = node;
    }
    next = node;
  }
}
