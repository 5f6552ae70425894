package nortania;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The selection of a file panel: its directory and the selected entries.
 */
public final class Selection {
  private final Path path;
  private final List<FileEntry> selectedFiles;

  public Selection(@NotNull Path path, @NotNull List<FileEntry> selectedFiles) {
    this.path = path;
    this.selectedFiles = List.copyOf(selectedFiles);
  }

  /**
   * @return the directory shown in the panel
   */
  @NotNull
  public Path getPath() {
    return path;
  }

  /**
   * @return unmodifiable list of the selected entries; may be empty
   */
  @NotNull
  public List<FileEntry> getSelectedFiles() {
    return selectedFiles;
  }
}
