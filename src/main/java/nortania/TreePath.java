/*
 * Stores a fixed, unmodifiable list of nodes from the root down to one node. Equality and hash
 * code come from that list, and ordering is delegated to TreeNode.comparePaths.
 */
package nortania;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Path from the root to a tree node (both included); ordered like the nodes appear in the tree.
 */
public final class TreePath implements Comparable<TreePath> {

  private final List<TreeNode> nodes;

  /**
   * Each ancestor is cast to TreeNode, so an element of another type throws ClassCastException
   * here.
   */
  public TreePath(@NotNull List ancestors, @NotNull TreeNode node) {
    final List<TreeNode> list = new ArrayList<>(ancestors.size() + 1);
    for (Object ancestor : ancestors) {
      list.add((TreeNode)ancestor);
    }
    list.add(node);
    // The list is built privately and wrapped, so neither the caller's ancestor list nor outside
    // code can change this path.
    this.nodes = Collections.unmodifiableList(list);
  }

  public int size() {
    return nodes.size();
  }

  @NotNull
  public TreeNode get(int index) {
    return nodes.get(index);
  }

  @NotNull
  public TreeNode getNode() {
    // Since the constructor always appends the node, the list has at least one element and this
    // index is valid.
    return nodes.get(nodes.size() - 1);
  }

  @Override
  public int compareTo(@NotNull TreePath other) {
    return TreeNode.comparePaths(this, other);
  }

  @Override
  public boolean equals(Object obj) {
    // Equals and hashCode both depend only on the node list, which keeps them consistent for use
    // as map keys.
    return obj instanceof TreePath other && nodes.equals(other.nodes);
  }

  @Override
  public int hashCode() {
    return nodes.hashCode();
  }

  @Override
  public String toString() {
    return nodes.toString();
  }
}
