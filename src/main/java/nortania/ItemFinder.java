/*
 * Visitor that stores the item whose id equals the target in the caller's one-slot array; group
 * and selection visits do nothing, so only items are compared.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class ItemFinder implements LayoutVisitor {

  final String targetId;
  final LayoutItem[] found;

  ItemFinder(String targetId, LayoutItem[] found) {
    this.targetId = targetId;
    this.found = found;
  }

  @Override
  public void visitLayout(@NotNull ItemGroup item) {

  }

  @Override
  public void visitSelection(@NotNull Leaf item) {

  }

  @Override
  public void visitItem(@NotNull LayoutItem item) {
    if (targetId.equals(item.getId())) {
      // Later matches overwrite earlier ones, so slot 0 ends up holding the last matching item
      // visited.
      this.found[0] = item;
    }

  }
}
