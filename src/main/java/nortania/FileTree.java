package nortania;

import java.io.File;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Folder view of a local directory: its name is the absolute path, resolved paths are local folders.
 */
public class FileTree implements FolderView {
  private final Path path;

  public FileTree(@NotNull Path path) {
    this.path = path;
  }

  @Override
  @NotNull
  public String getName() {
    return path.toString();
  }

  @Override
  @NotNull
  public CopySource resolve(String path) {
    return PathFileSystem.ofString(path);
  }

  /**
   * Returns the end of the path segment at the given position of the name.
   */
  @Override
  public int getFlags(int position) {
    final String name = getName();
    final int length = name.length();
    while (position < length && name.charAt(position) != File.separatorChar) {
      position++;
    }
    return position;
  }
}
