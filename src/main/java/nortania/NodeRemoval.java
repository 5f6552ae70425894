/*
 * Executable that removes one node from its owning AbstractTree, setting the owner's updating flag
 * before the call and returning the result of removeNode.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class NodeRemoval implements Executable {
  private final AbstractTree owner;
  private final TreeNode node;

  NodeRemoval(@NotNull AbstractTree owner, @NotNull TreeNode node) {
    this.owner = owner;
    this.node = node;
  }

  @Override
  public boolean tryExecute() {
    owner.setUpdating(true);
    return owner.removeNode(node);
  }
}
