/*
 * Visits the nodes of a copied dock layout and creates a widget for each node: a DockSplitPane for
 * a group, a DockContainer for a leaf, and for an item it attaches the manager's existing entry to
 * the container of its leaf. newParents maps each visited node to its widget, so every node's
 * parent has to be visited before the node itself. createdChildren collects each split pane's
 * children in creation order.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Walks a copy of the dock layout and builds its split panes and containers, moving the contents into them.
 */
final class LayoutCopyVisitor implements LayoutVisitor {
  private final DockManager manager;
  private final Map<Composite, List<Control>> createdChildren;
  private final ItemGroup origRoot;
  private final Map<LayoutChild, Composite> newParents;

  LayoutCopyVisitor(@NotNull DockManager manager, @NotNull Map<Composite, List<Control>> createdChildren,
                    @NotNull ItemGroup origRoot, @NotNull Map<LayoutChild, Composite> newParents) {
    this.manager = manager;
    this.createdChildren = createdChildren;
    this.origRoot = origRoot;
    this.newParents = newParents;
  }

  @Override
  public void visitLayout(@NotNull ItemGroup group) {
    final DockSplitPane parent = (DockSplitPane)newParents.get(group.getParent());
    // Inverted groups split horizontally, all others vertically.
    final DockSplitPane pane = new DockSplitPane(parent, (group.getInverted() ? SWT.HORIZONTAL : SWT.VERTICAL) | SWT.SMOOTH);
    newParents.put(group, pane);
    addChild(parent, pane, group);
  }

  @Override
  public void visitSelection(@NotNull Leaf leaf) {
    final DockSplitPane parent = (DockSplitPane)newParents.get(leaf.getParent());
    final DockContainer container = new DockContainer(parent, manager);
    newParents.put(leaf, container);
    addChild(parent, container, leaf);
  }

  @Override
  public void visitItem(@NotNull LayoutItem item) {
    final Leaf leaf = item.getOwner();
    final DockContainer container = (DockContainer)newParents.get(leaf);
    final String id = item.getId();
    // The item is attached as the selected one when its id equals the leaf's selected id.
    manager.entries.get(id).attach(container, id.equals(leaf.getSelectedId()));
    manager.linkParents(id, container, origRoot);
  }

  private void addChild(@NotNull DockSplitPane parent, @NotNull Control child, @NotNull LayoutChild node) {
    // Each time, the full list of children created so far is passed to setControls again, so the
    // pane shows its children in visit order.
    final List<Control> children = createdChildren.computeIfAbsent(parent, pane -> new ArrayList<>());
    children.add(child);
    parent.setControls(children);
    // The weight is asked for the pane's own orientation, with true for a horizontal pane.
    parent.setControlWeight(child, node.getWeight(parent.getOrientation() == SWT.HORIZONTAL));
  }
}
