/*
 * Mutable tree node with a parent link and a child list that is created lazily. Listeners may be
 * registered only on a root, and every insertion, removal and notifyChanged call in the tree is
 * reported to them by looking the root up through getRoot. insertChild and removeChild keep the
 * parent links and the child lists consistent. Static helpers collect nodes with their ancestors
 * and order TreePaths by sibling position.
 */
package nortania;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class TreeNode {
  @Nullable private TreeNode parent;
  /**
   * Null while the node has no children: it is created by the first insert and reset to null when
   * the last child is removed.
   */
  @Nullable private List children;
  /**
   * Used only on a root; null when no listener is registered.
   */
  @Nullable private List listeners;

  @NotNull
  public static Set collectWithAncestors(@NotNull Collection nodes) {
    // A set, so ancestors shared by several input nodes appear once; each input adds itself and
    // every ancestor up to its root.
    Set result = new HashSet();
    for (Object item : nodes) {
      TreeNode node = (TreeNode) item;
      while (node != null) {
        result.add(node);
        node = node.getParent();
      }
    }
    return result;
  }

  /**
   * Orders two paths by sibling position at the first index where they differ, and a path that is
   * a prefix of the other sorts first. Example: [r,a] against [r,a,b] returns -1 at i=2, while
   * [r,a] against [r,c], with a at index 0 and c at index 1, compares 0 with 1.
   */
  public static int comparePaths(@NotNull TreePath path1, @NotNull TreePath path2) {
    int size1 = path1.size();
    int size2 = path2.size();
    for (int i = 0; true; i++) {
      // Both paths ended with every element matching, so they are equal.
      if (i >= size1 && i >= size2) return 0;
      if (i == size1) return -1;
      if (i == size2) return 1;

      TreeNode node1 = path1.get(i);
      TreeNode node2 = path2.get(i);
      // Identity comparison; equal elements move on to the next depth.
      if (node1 == node2) continue;

      Check.assertTrue(i > 0); //pathsFromRoot should have root

      // All earlier elements matched, so both differing nodes share the parent at i - 1, and their
      // indexes in its child list decide the order.
      TreeNode parent = path1.get(i - 1);
      Check.assertTrue(parent == path2.get(i - 1));

      List children = parent.getChildren();
      int index1 = children.indexOf(node1);
      int index2 = children.indexOf(node2);
      Check.assertTrue(index1 >= 0);
      Check.assertTrue(index2 >= 0);
      return VersionUtils.compareInts(index1, index2);
    }
  }

  protected TreeNode() {
  }

  @NotNull
  public final List getChildren() {
    // Callers get a read-only view; changes go only through insertChild and removeChild, so parent
    // links and events stay in step.
    if (children == null) {
      return Collections.emptyList();
    }
    return Collections.unmodifiableList(children);
  }

  @NotNull
  public final TreeNode getChild(int index) {
    // A childless node throws BugException for any index.
    if (children == null) throw new BugException();
    return (TreeNode)children.get(index);
  }

  public final int getChildCount() {
    return children == null ? 0 : children.size();
  }

  @NotNull
  public final List getDescendants() {
    // Goes through addDescendants, which lists the children and their subtrees depth-first in
    // pre-order; the node itself is not included.
    return collectDescendants(true);
  }

  public final int indexOfChild(@Nullable TreeNode obj) {
    if (obj == null) return -1;
    return children == null ? -1 : children.indexOf(obj);
  }

  @Nullable
  public final TreeNode getParent() {
    return parent;
  }

  @NotNull
  public final List getPathFromRoot() {
    // Built by walking parent links upward and adding each at the front, so the list runs from the
    // root down to the direct parent; it excludes this node and is empty for a root.
    LinkedList result = new LinkedList();
    TreeNode parent = this.parent;
    while (parent != null) {
      result.addFirst(parent);
      parent = parent.parent;
    }
    return result;
  }

  @NotNull
  public final TreePath getTreePath() {
    return new TreePath(getPathFromRoot(), this);
  }

  void addListener(@NotNull TreeListener2 listener) {
    // Listeners belong on the root because the fire methods and notifyChanged look them up through
    // getRoot.
    Check.assertTrue(parent == null);

    if (listeners == null) listeners = new ArrayList();
    listeners.add(listener);
  }

  void removeListener(@NotNull TreeListener2 listener) {
    Check.assertTrue(parent == null);

    if (listeners == null) return;
    listeners.remove(listener);
    // Reset to null so the fire methods return early when no listener is left.
    if (listeners.isEmpty()) listeners = null;
  }

  public final void addChild(@NotNull TreeNode child) {
    insertChild(getChildCount(), child);
  }

  public final void insertChild(int index, @NotNull TreeNode newChild) {
    TreeNode oldParent = newChild.parent;
    // Detaching first fires onMoved before onInserted and keeps a node out of two child lists. If
    // newChild is already a child of this node, its removal shifts later positions, so index
    // applies to the list after removal.
    if (oldParent != null) oldParent.removeChild(newChild);
    if (children == null) children = new ArrayList();
    newChild.parent = this;
    children.add(index, newChild);
    fireInserted(newChild, index);
  }

  public final boolean removeChild(@Nullable TreeNode node) {
    if (children == null || node == null) return false;
    boolean result = children.remove(node);
    if (result) {
      node.parent = null;
      // Drops the empty list so a childless node holds none, which matches the lazy creation in
      // insertChild.
      if (children.isEmpty()) children = null;
      // Fired after the parent link is cleared, with this node as the former parent.
      fireMoved(this, node);
    }
    return result;
  }

  public final void notifyChanged() {
    TreeNode root = getRoot();
    if (root.listeners == null) return;
    Iterator iter = root.listeners.iterator();
    while (iter.hasNext()) {
      TreeListener2 listener = (TreeListener2)iter.next();
      listener.onChanged(this);
    }
  }

  @NotNull
  public final TreeNode getRoot() {
    // Recurses up the parent chain, so recursion depth equals the node's depth in the tree.
    return parent == null ? this : parent.getRoot();
  }

  public boolean isDescendantOf(@NotNull TreeNode parent) {
    // Starts from the parent, so a node is not counted as its own descendant.
    TreeNode node = this.parent;
    while (node != null) {
      if (node == parent) return true;
      node = node.parent;
    }
    return false;
  }

  @NotNull
  private List collectDescendants(boolean includeThis) {
    // A fresh mutable list is returned on each call, including the empty case.
    if (children == null) return new ArrayList(0);
    List result = new ArrayList();
    if (includeThis) {
      addDescendants(this, result);
    }
    else {
      // The result list doubles as a queue: i = -1 stands for this node, and each appended child
      // is expanded in turn, giving breadth-first order without this node.
      for (int i = -1; i < result.size(); i++) {
        TreeNode child = i >= 0 ? (TreeNode)result.get(i) : this;
        result.addAll(child.getChildren());
      }
    }
    return result;
  }

  private void addDescendants(@NotNull TreeNode parent,
                              @NotNull Collection result) {
    Iterator iter = parent.getChildren().iterator();
    while (iter.hasNext()) {
      TreeNode child = (TreeNode)iter.next();
      result.add(child);
      addDescendants(child, result);
    }
  }

  private void fireInserted(@NotNull TreeNode child, int index) {
    TreeNode root = getRoot();
    if (root.listeners == null) return;
    Iterator iter = root.listeners.iterator();
    while (iter.hasNext()) {
      TreeListener2 listener = (TreeListener2)iter.next();
      listener.onInserted(child, index);
    }
  }

  private void fireMoved(@NotNull TreeNode parent,
                         @NotNull TreeNode child) {
    TreeNode root = getRoot();
    if (root.listeners == null) return;
    Iterator iter = root.listeners.iterator();
    while (iter.hasNext()) {
      TreeListener2 listener = (TreeListener2)iter.next();
      listener.onMoved(parent, child);
    }
  }
}
