/*
 * AbstractDndPanel that takes a TableDndHandler model and wraps either a viewer binder or an
 * EditorTable.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class TableDndSource extends AbstractDndPanel {
  public TableDndSource(@NotNull ViewerListBinder viewer, @NotNull TableDndHandler model) {
    super(viewer, model);
  }

  public TableDndSource(@NotNull EditorTable table, @NotNull TableDndHandler model) {
    super(table, model);
  }
}
