package com.miratra.common.io;

import java.io.IOException;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * File system (mount) utilities used for the freedesktop.org trash.
 */
public final class FileSystemUtils {

  private FileSystemUtils() {
  }

  /**
   * Whether both paths lie on the same file store; a path that does not exist yet counts with its nearest existing
   * ancestor.
   */
  public static boolean isOnSameFileStore(@NotNull Path path1, @NotNull Path path2) throws IOException {
    final Path existing1 = nearestExisting(path1);
    final Path existing2 = nearestExisting(path2);
    if (existing1 == null || existing2 == null) {
      return false;
    }
    return Files.getFileStore(existing1).equals(Files.getFileStore(existing2));
  }

  /**
   * The mount point of the file store holding {@code path}, or null if it cannot be determined.
   */
  @Nullable
  public static Path getFileSystemRoot(@NotNull Path path) throws IOException {
    Path current = nearestExisting(path);
    if (current == null) {
      return null;
    }
    current = current.toRealPath();
    final FileStore store = Files.getFileStore(current);
    for (Path parent = current.getParent(); parent != null; parent = parent.getParent()) {
      if (!Files.getFileStore(parent).equals(store)) {
        break;
      }
      current = parent;
    }
    return current;
  }

  /**
   * Whether {@code path} is the trash directory, lies inside it or contains it.
   */
  public static boolean isTrashItself(@NotNull Path path, @NotNull Path trashDir) {
    final Path file = path.toAbsolutePath().normalize();
    final Path trash = trashDir.toAbsolutePath().normalize();
    return file.startsWith(trash) || trash.startsWith(file);
  }

  @Nullable
  private static Path nearestExisting(@NotNull Path path) {
    Path current = path.toAbsolutePath();
    while (current != null && !Files.exists(current)) {
      current = current.getParent();
    }
    return current;
  }
}
