/*
 * A final DiffNode built from one DiffItem, which is passed to the superclass.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class DiffItemNode extends DiffNode {
  public DiffItemNode(@NotNull DiffItem item) {
    super(item);
  }
}
