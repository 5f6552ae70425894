/*
 * Base of layout tree nodes: each accepts a visitor and reports a weight per axis.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public abstract class LayoutNode {

  abstract void accept(@NotNull LayoutVisitor visitor);

  protected abstract int getWeight(boolean horizontal);

  protected LayoutNode() {
  }
}
