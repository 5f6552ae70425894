/*
 * Immutable snapshot of one search hit: the path plus the size, modification time in epoch
 * milliseconds and regular-file flag, read once from the attributes the file walk supplied.
 */
package nortania;

import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;

import org.jetbrains.annotations.NotNull;

class FileEntry2 {

  public final Path path;
  final long size;
  final long lastModified;
  final boolean regularFile;

  FileEntry2( @NotNull Path path, @NotNull BasicFileAttributes attrs ) {
    this.path = path;
    size = attrs.size();
    lastModified = attrs.lastModifiedTime().toMillis();
    regularFile = attrs.isRegularFile();
  }
}
