package nortania;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Current selection of a directory compare view (a folder and/or files) on which the toggle, copy,
 * delete and ignore actions operate.
 */
public final class ProfileNode extends ListenedContextTarget {
  private final Selection selection = new Selection();
  @Nullable
  private FolderNode folder;
  private List<FileNode> files = Collections.emptyList();
  private boolean unavailable;
  private boolean suppressed;

  /** Visible files of the selected folder. */
  public static final class Selection {
    private List<FileNode> items = Collections.emptyList();

    @NotNull
    public List<FileNode> getItems() {
      return items;
    }
  }

  /** Changes the selection and notifies the attached actions. */
  public void setSelection(@Nullable FolderNode folder, @NotNull List<FileNode> files, @NotNull List<FileNode> visibleFiles) {
    this.folder = folder;
    this.files = List.copyOf(files);
    this.selection.items = List.copyOf(visibleFiles);
    fireChanged();
  }

  /** @param unavailable true while the comparison runs and the selection must not be acted on */
  public void setUnavailable(boolean unavailable) {
    this.unavailable = unavailable;
    fireChanged();
  }

  /** @param suppressed true while the selection is hidden, e.g. the focus is outside the tree */
  public void setSuppressed(boolean suppressed) {
    this.suppressed = suppressed;
    fireChanged();
  }

  public boolean isUnavailable() {
    return unavailable;
  }

  public boolean isSuppressed() {
    return suppressed;
  }

  @Nullable
  public FolderNode getFolder() {
    return folder;
  }

  @NotNull
  public List<FileNode> getFiles() {
    return files;
  }

  /** @return true if files (not a folder) are selected */
  public boolean isFile() {
    return !files.isEmpty();
  }

  /** @return the single selected file, or null */
  @Nullable
  public FileNode getFile() {
    return files.size() == 1 ? files.get(0) : null;
  }

  @NotNull
  public Selection getSelection() {
    return selection;
  }
}
