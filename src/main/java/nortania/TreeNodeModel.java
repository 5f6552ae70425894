package nortania;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Model of the nodes of a tree viewer: creates nodes for values, lists children and updates nodes in place. */
public interface TreeNodeModel {
  /** @return the values of the children of the node */
  @NotNull
  List getChildNodes(@NotNull TreeNode parent);

  @NotNull
  TreeNode createNode(@NotNull Object value);

  /** @return whether the node changed */
  boolean updateNode(@NotNull TreeNode node, @NotNull Object value);

  /** Compares the node's value with the value, to keep the children sorted. */
  int compareNode(@NotNull TreeNode node, @NotNull Object value);
}
