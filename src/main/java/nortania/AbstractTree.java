/*
 * Mirrors a TreeNode model into SWT tree items, keeping a map from each shown node to its item.
 * setRoot listens on the root and builds items for every descendant through the recursive
 * createItem, and the package-private handleInserted, handleMoved and handleChanged hooks add,
 * drop or refresh items for single nodes. Mouse clicks, double clicks and keypad plus/minus go to
 * the TreeListeners and the abstract expand/collapse methods. Selection is compared as a sorted
 * list of TreePaths, so selection listeners run only when that list changes. Redraw stays off
 * while the updating flag is set.
 */
package nortania;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base tree control over an SWT {@link Tree} showing a {@link TreeNode} model: each item's data is its node;
 * keeps the items in sync with node insertions, removals and changes, and handles selection and expansion.
 */
public abstract class AbstractTree {
  protected final Tree tree;
  protected boolean autoExpand = true;

  /**
   * Filled by createItem, pruned by forgetItems and cleared by setRoot; handleInserted checks it
   * to know whether a new node's parent is on screen.
   */
  private final Map<TreeNode, TreeItem> items = new HashMap<>();
  private final List<TreeListener> listeners = new ArrayList<>();
  private final List<Runnable> selectionListeners = new ArrayList<>();
  /**
   * Registered only on the current root, so at most one model is observed at a time.
   */
  private final ModelChangeListener modelListener = new ModelChangeListener(this);
  @Nullable
  private TreeNode root;
  /**
   * Starts empty, so the first non-empty selection notifies the selection listeners.
   */
  private List<TreePath> lastSelection = List.of();
  private boolean updating;

  @Nullable
  protected abstract Integer computeWidth(@NotNull TreeNode node);

  protected abstract void collapseSelection();

  protected abstract void expandSelection();

  protected AbstractTree(@NotNull Composite parent, boolean multiSelect, @NotNull Point minimumSize) {
    tree = new Tree(parent, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | (multiSelect ? SWT.MULTI : SWT.SINGLE));
    final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
    data.minimumWidth = minimumSize.x;
    data.minimumHeight = minimumSize.y;
    tree.setLayoutData(data);
    // Each listener list is copied before dispatch, so a listener may add listeners while being
    // called.
    tree.addListener(SWT.Selection, event -> updateSelection());
    tree.addListener(SWT.MouseDown, event -> {
      final TreeNode node = nodeAt(event);
      if (node != null) {
        for (TreeListener listener : new ArrayList<>(listeners)) {
          listener.onClick(node, event);
        }
      }
    });
    tree.addListener(SWT.MouseDoubleClick, event -> {
      final TreeNode node = nodeAt(event);
      if (node != null) {
        for (TreeListener listener : new ArrayList<>(listeners)) {
          listener.onDoubleClick(node, event);
        }
      }
    });
    tree.addListener(SWT.KeyDown, event -> {
      if (event.keyCode == SWT.KEYPAD_ADD) {
        expandSelection();
      }
      else if (event.keyCode == SWT.KEYPAD_SUBTRACT) {
        collapseSelection();
      }
    });
    // The tree is already disposed here, so setRoot only unhooks the model listener and returns
    // early.
    tree.addListener(SWT.Dispose, event -> setRoot(null));
  }

  @NotNull
  public final Tree getTree() {
    return tree;
  }

  public final void addListener(@NotNull TreeListener listener) {
    listeners.add(listener);
  }

  public final void addSelectionListener(@NotNull Runnable listener) {
    selectionListeners.add(listener);
  }

  /**
   * Shows the children of {@code root} (the root itself is not shown).
   */
  public final void setRoot(@Nullable TreeNode root) {
    // The old root is unhooked before the disposed check, so a disposed tree stops listening as
    // well.
    if (this.root != null) {
      this.root.removeListener(modelListener);
    }
    this.root = root;
    if (tree.isDisposed()) {
      return;
    }
    tree.removeAll();
    items.clear();
    if (root != null) {
      root.addListener(modelListener);
      for (Object child : root.getChildren()) {
        // An index of -1 appends, so top-level items follow the model's child order.
        createItem((TreeNode)child, -1);
      }
    }
    fireRefresh();
    // removeAll clears the SWT selection, so listeners fire here if something was selected before.
    updateSelection();
  }

  @NotNull
  public final List<TreePath> getSelectedPaths() {
    final List<TreePath> paths = new ArrayList<>();
    for (TreeItem item : tree.getSelection()) {
      if (item.getData() instanceof TreeNode node) {
        paths.add(node.getTreePath());
      }
    }
    // Natural ordering makes the list independent of the order SWT returns items, so equals in
    // updateSelection compares sets of paths.
    paths.sort(null);
    return paths;
  }

  public final void selectAll() {
    updateSelection();
  }

  public final void expandAll() {
    setAllExpanded(true);
  }

  public final void collapseAll() {
    setAllExpanded(false);
  }

  protected final void setAllExpanded(boolean expanded) {
    // The finally block turns redraw back on even if an item throws.
    tree.setRedraw(false);
    try {
      for (TreeItem item : tree.getItems()) {
        setExpandedRecursively(item, expanded);
      }
    }
    finally {
      tree.setRedraw(true);
    }
  }

  protected final void setExpanded(@NotNull TreeNode node, boolean expanded) {
    final TreeItem item = items.get(node);
    // Nodes without an item, and items with no children, are left alone.
    if (item != null && item.getItemCount() > 0) {
      item.setExpanded(expanded);
    }
  }

  /**
   * Expands the ancestors of {@code node} and the node itself, so that its children are visible.
   */
  protected final void expandNode(@NotNull TreeNode node) {
    for (Object ancestor : node.getPathFromRoot()) {
      setExpanded((TreeNode)ancestor, true);
    }
    setExpanded(node, true);
  }

  protected void onItemCreated(@NotNull TreeNode node, @NotNull TreeItem item) {
    for (TreeListener listener : new ArrayList<>(listeners)) {
      listener.onItemCreated(node, item);
    }
  }

  @Nullable
  protected final Pair findNodeAt(@NotNull Point point) {
    final TreeItem item = tree.getItem(point);
    if (item == null) {
      return null;
    }
    return new Pair(item.getData(), item);
  }

  final void setUpdating(boolean updating) {
    if (this.updating == updating) {
      return;
    }
    this.updating = updating;
    tree.setRedraw(!updating);
  }

  final boolean removeNode(@NotNull TreeNode node) {
    final TreeNode parent = node.getParent();
    // Removal goes only through the parent, so a parentless node counts as not removed; redraw is
    // then switched back on.
    final boolean removed = parent != null && parent.removeChild(node);
    if (!removed) {
      setUpdating(false);
    }
    return removed;
  }

  final void handleInserted(@NotNull TreeNode node, int index) {
    final TreeNode parent = node.getParent();
    // A node under a parent that has no item gets no item here; createItem builds it later, when
    // the parent's item is created and its children are walked.
    if (parent == root || items.containsKey(parent)) {
      createItem(node, index);
    }
  }

  final void handleMoved(@NotNull TreeNode parent, @NotNull TreeNode child) {
    final TreeItem item = items.get(child);
    if (item == null) {
      return;
    }
    // The map entries of the whole subtree are dropped; disposing the item takes its SWT sub-items
    // with it.
    forgetItems(child);
    item.dispose();
    final TreeItem parentItem = items.get(parent);
    // A parent item left without children is collapsed.
    if (parentItem != null && parentItem.getItemCount() == 0) {
      parentItem.setExpanded(false);
    }
  }

  final void handleChanged(@NotNull TreeNode node) {
    final TreeItem item = items.get(node);
    if (item != null) {
      item.setData(node);
      tree.redraw();
    }
    // Listeners are refreshed even when the node has no item.
    fireRefresh();
  }

  final void updateSelection() {
    setUpdating(false);
    final List<TreePath> selection = getSelectedPaths();
    // Clicking the already selected item yields an equal list, so no listener runs.
    if (selection.equals(lastSelection)) {
      return;
    }
    lastSelection = selection;
    for (Runnable listener : new ArrayList<>(selectionListeners)) {
      listener.run();
    }
  }

  private void createItem(@NotNull TreeNode node, int index) {
    final TreeNode parent = node.getParent();
    final TreeItem parentItem = parent != null ? items.get(parent) : null;
    final TreeItem item;
    if (parentItem != null) {
      item = index < 0 ? new TreeItem(parentItem, SWT.NONE) : new TreeItem(parentItem, SWT.NONE, index);
    }
    else {
      item = index < 0 ? new TreeItem(tree, SWT.NONE) : new TreeItem(tree, SWT.NONE, index);
    }
    item.setData(node);
    items.put(node, item);
    // Children are built after the parent item is in the map, and onItemCreated runs after the
    // whole subtree exists, deepest nodes first.
    for (Object child : node.getChildren()) {
      createItem((TreeNode)child, -1);
    }
    onItemCreated(node, item);
  }

  private void forgetItems(@NotNull TreeNode node) {
    items.remove(node);
    for (Object child : node.getChildren()) {
      forgetItems((TreeNode)child);
    }
  }

  private void setExpandedRecursively(@NotNull TreeItem item, boolean expanded) {
    for (TreeItem child : item.getItems()) {
      setExpandedRecursively(child, expanded);
    }
    // Items without children are skipped, because SWT has nothing to expand for them.
    if (item.getItemCount() > 0) {
      item.setExpanded(expanded);
    }
  }

  private void fireRefresh() {
    for (TreeListener listener : new ArrayList<>(listeners)) {
      listener.onRefresh(this);
    }
  }

  @Nullable
  private TreeNode nodeAt(@NotNull Event event) {
    final TreeItem item = tree.getItem(new Point(event.x, event.y));
    // Empty space and items whose data is not a TreeNode give null, so the click listeners are not
    // called.
    return item != null && item.getData() instanceof TreeNode node ? node : null;
  }
}
