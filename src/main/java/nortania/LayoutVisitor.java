/*
 * Callbacks for walking a layout tree: items, groups (ItemGroup) and selections (Leaf).
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public interface LayoutVisitor {

  void visitItem(@NotNull LayoutItem item);
  void visitLayout(@NotNull ItemGroup item);
  void visitSelection(@NotNull Leaf item);

}
