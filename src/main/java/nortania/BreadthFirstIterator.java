/*
 * Walks a TreeNode tree breadth-first from a given root. The queue starts with only the root, and
 * each call to next or nextNode takes the head and appends its children, so nodes come out level
 * by level.
 */
package nortania;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class BreadthFirstIterator implements Iterator {
  private final List queue;

  public BreadthFirstIterator(@NotNull TreeNode root) {
    queue = new ArrayList();
    queue.add(root);
  }

  @Override
  public boolean hasNext() {
    return queue.size() > 0;
  }

  public TreeNode nextNode() {
    // ArrayList.remove(0) on an empty queue throws IndexOutOfBoundsException, so hasNext must be
    // checked first.
    TreeNode node = (TreeNode)queue.remove(0);
    queue.addAll(node.getChildren());
    return node;
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }

  @Override
  public Object next() {
    return nextNode();
  }
}
