package nortania;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Selection and busy state of a directory compare window, the target of its actions.
 */
public final class DirectoryModel implements ContextTarget {
  private final List<ContextListener> listeners = new ArrayList<>();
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

  public void fireChanged() {
    for (ContextListener listener : new ArrayList<>(listeners)) {
      listener.contextChanged();
    }
  }

  @Override
  public void attach(@NotNull ContextListener listener) {
    listeners.add(listener);
    listener.contextChanged();
  }

  @Override
  public void detach(@NotNull ContextListener listener) {
    listeners.remove(listener);
  }

  @Override
  public void validate() {
    SwtThreads.checkSwtThread();
  }

  @Override
  public void select(@NotNull ResourceKey key) {
  }
}
