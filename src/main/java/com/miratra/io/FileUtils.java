package com.miratra.io;

import java.io.IOException;
import java.nio.file.CopyOption;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

/**
 * Static file utilities: copying, recursive listing and deleting of file system entries.
 */
public final class FileUtils {

  private FileUtils() {
  }

  /**
   * Copies {@code source} to {@code target}, replacing an existing target file.
   */
  public static void copyFile(@NotNull Path source, @NotNull Path target) throws IOException {
    copyFile(source, target, false);
  }

  /**
   * Copies {@code source} to {@code target}, replacing an existing target file; with {@code copyAttributes} the
   * timestamps and permissions are copied too and a symbolic link is copied as link.
   */
  public static void copyFile(@NotNull Path source, @NotNull Path target, boolean copyAttributes) throws IOException {
    final CopyOption[] options = copyAttributes
                                 ? new CopyOption[]{StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES, LinkOption.NOFOLLOW_LINKS}
                                 : new CopyOption[]{StandardCopyOption.REPLACE_EXISTING};
    Files.copy(source, target, options);
  }

  /**
   * All files and directories below {@code dir} (recursively, without following symbolic links), parents before
   * their children; {@code dir} itself is not included.
   */
  @NotNull
  public static List<Path> listChildren(@NotNull Path dir) throws IOException {
    final List<Path> result = new ArrayList<>();
    try (Stream<Path> stream = Files.walk(dir)) {
      stream.filter(path -> !path.equals(dir)).forEach(result::add);
    }
    return result;
  }

  /**
   * Deletes a file, a symbolic link (not its target) or an empty directory.
   */
  public static void deleteEntry(@NotNull Path path) throws IOException {
    Files.delete(path);
  }

  public static boolean isEmptyDirectory(@NotNull Path dir) {
    if (!Files.isDirectory(dir, LinkOption.NOFOLLOW_LINKS)) {
      return false;
    }
    try (DirectoryStream<Path> stream = Files.newDirectoryStream(dir)) {
      return !stream.iterator().hasNext();
    }
    catch (IOException e) {
      return false;
    }
  }
}
