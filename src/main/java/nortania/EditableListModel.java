package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * List model behind an editable table: the table binding and the access to the edited list used by the add, copy,
 * edit and remove actions.
 */
public class EditableListModel {
  private final ViewerListBinder value;
  private final TreeModelAccess access;

  public EditableListModel(@NotNull ViewerListBinder value, @NotNull TreeModelAccess access) {
    this.value = value;
    this.access = access;
  }

  @NotNull
  public final ViewerListBinder getValue() {
    return value;
  }

  @NotNull
  public final TreeModelAccess getAccess() {
    return access;
  }

  @NotNull
  public final EditorTable getViewer() {
    return value.getViewer();
  }
}
