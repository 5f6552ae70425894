/*
 * Tree node that can sit under an ItemGroup; the parent link may only go from null to a group, or
 * from a group back to null.
 */
package nortania;

import org.jetbrains.annotations.Nullable;

public abstract class LayoutChild extends LayoutNode {

  private ItemGroup parent;

  public ItemGroup getParent() {
    return parent;
  }

  void setParent(@Nullable ItemGroup parent) {
    if (this.parent != null) {
      Check.assertTrue(parent == null);
    } else {
      Check.requireNonNull(parent);
    }
    this.parent = parent;
  }
}
