package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Line node of a compare side whose counterpart is the node on the other side. */
public class LineNode extends DisplayNode {

  public LineNode(@NotNull DiffType type, @NotNull DiffState state) {
    super(NodeKind.LINE, type, state);
  }

  @Override
  @Nullable
  public LineNode getCounterpart() {
    return (LineNode) super.getCounterpart();
  }
}
