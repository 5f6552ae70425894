package nortania;

import java.nio.file.Path;

/**
 * Callbacks of a {@link FileTreeWalker}; each returns false to stop the walk.
 */
abstract class FileVisitor2 {

  /** Called for a directory before its contents. */
  public boolean visitDirectory(Path directory, FsPath relativePath, FileAttributeSnapshot attributes) {
    return true;
  }

  /** Called for a file or link. */
  public boolean visitFile(Path path, FsPath relativePath, FileAttributeSnapshot attributes) {
    return true;
  }

  /** Called for a directory after all of its contents were visited. */
  public boolean visitDelete(Path directory) {
    return true;
  }
}
