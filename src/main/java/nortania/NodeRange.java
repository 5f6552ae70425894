package nortania;

import org.jetbrains.annotations.NotNull;

/** Range of tree nodes from a start node to an end node of a text tree view. */
public final class NodeRange {

  @NotNull private final DisplayNode start;
  @NotNull private final DisplayNode end;

  public NodeRange(@NotNull DisplayNode start, @NotNull DisplayNode end) {
    this.start = start;
    this.end = end;
  }

  @NotNull
  public DisplayNode getStart() {
    return start;
  }

  @NotNull
  public DisplayNode getEnd() {
    return end;
  }
}
