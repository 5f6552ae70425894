package nortania;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Selection and busy state of a directory compare window, the target of its actions.
 */
public final class DirectoryModel extends ListenedContextTarget {
  private List<FileNode> selectedItems = Collections.emptyList();
  private boolean fileSelection;
  private boolean busy;

  public boolean isBusy() {
    return busy;
  }

  public void setBusy(boolean busy) {
    this.busy = busy;
    fireChanged();
  }

  /** @return selected file pairs (all files below a selected folder, or the selected files) */
  @NotNull
  public List<FileNode> getSelectedItems() {
    return selectedItems;
  }

  /** @return true if the selection consists of files rather than a folder */
  public boolean isFileSelection() {
    return fileSelection;
  }

  public void setSelection(@NotNull List<FileNode> items, boolean fileSelection) {
    this.selectedItems = List.copyOf(items);
    this.fileSelection = fileSelection;
    fireChanged();
  }
}
