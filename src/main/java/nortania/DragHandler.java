package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Connects a {@link TreeControl} with its node processor: supplies the painter of each node, whose
 * executable removes the node from the tree.
 */
final class DragHandler {
  private final TreeControl tree;
  private final NodeProcessor nodeHandler;

  DragHandler(@NotNull TreeControl tree, @NotNull NodeProcessor nodeHandler) {
    this.tree = tree;
    this.nodeHandler = nodeHandler;
  }

  @NotNull
  TreeControl getTree() {
    return tree;
  }

  @Nullable
  Painter getPainter(@NotNull TreeNode node) {
    return nodeHandler.processNode(node, new NodeRemoval(tree, node));
  }
}
