/*
 * Layout visitor that links each registered content to its item. While DockManager applies a
 * layout, it sets each content's layoutHost to the LayoutItem with the same id. It does nothing
 * for groups and selections.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class DockLayoutListener implements LayoutVisitor {
  final DockManager owner;

  DockLayoutListener(DockManager owner) {
    this.owner = owner;
  }

  @Override
  public void visitItem(@NotNull LayoutItem item) {
    // An item whose id has no registered entry makes get return null, so this assignment throws a
    // NullPointerException.
    owner.entries.get(item.getId()).layoutHost = item;
  }

  @Override
  public void visitLayout(@NotNull ItemGroup item) {
  }

  @Override
  public void visitSelection(@NotNull Leaf tabItem) {
  }
}
