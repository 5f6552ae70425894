/*
 * Abstracts a browsable folder: entries are listed and opened, child folders are entered through
 * getChild, and their parent is reached through getParent. The default methods derive the path
 * string, label and hasParent from getPath and getParent, so implementations only supply the
 * abstract methods.
 */
package nortania;

import java.io.FileNotFoundException;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A folder of a file system (local, archive or sftp) shown in a file-manager panel.
 */
public interface CopySource {

  @NotNull
  ArchiveListing listEntries() throws FileNotFoundException;

  @NotNull
  FileCopier openEntry(FileEntry entry);

  CopySource getChild(FileEntry entry);

  @Nullable
  CopySource getParent();

  Path getPath();

  String getEntryPath(FileEntry entry);

  @NotNull
  FolderView createFolderSource();

  @NotNull
  FileOperation getFileSource();

  void setPendingName(@NotNull String name);

  default String getPathString() {
    return getPath().toString();
  }

  default String getLabel() {
    return getPathString();
  }

  default boolean hasParent() {
    return getParent() != null;
  }

  default boolean isSelfContained() {
    return false;
  }

  /**
   * Does nothing by default; implementations that hold resources may override it.
   */
  default void closeIfDifferent(@Nullable CopySource fileSystem) {
  }
}
