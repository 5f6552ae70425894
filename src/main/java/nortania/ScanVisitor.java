/*
 * Builds the entry list for one directory scan of the owning path file system from a file tree
 * walk. The walk's root is entered. Every other directory it meets becomes an entry with its
 * subtree skipped, so only the children reached directly are listed. Each entry reuses the
 * previous scan's object for that path when one exists, gets its attributes refreshed through the
 * owner, and is recorded in the owner's map.
 */
package nortania;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lists the direct children of a {@link PathFileSystem}'s directory as file entries, reusing the entries of the
 * previous scan and picking the entry to select.
 */
final class ScanVisitor extends SimpleFileVisitor<Path> {

  final PathFileSystem owner;
  private final Map<Path, FileEntry> previousEntries;
  private final List<FileEntry> entries;
  @Nullable
  private final Path pending;
  private final ValueHolder<FileEntry> selected;

  ScanVisitor(PathFileSystem owner, Map<Path, FileEntry> previousEntries, List<FileEntry> entries, @Nullable Path pending, ValueHolder<FileEntry> selected) {
    this.owner = owner;
    this.previousEntries = previousEntries;
    this.entries = entries;
    this.pending = pending;
    this.selected = selected;
  }

  @Override
  public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) {
    if (dir.equals(owner.path)) {
      return FileVisitResult.CONTINUE;
    }
    addEntry(dir, attrs);
    return FileVisitResult.SKIP_SUBTREE;
  }

  @Override
  public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
    addEntry(file, attrs);
    return FileVisitResult.CONTINUE;
  }

  @Override
  public FileVisitResult visitFileFailed(Path file, IOException exc) throws IOException {
    // If the scanned directory itself can't be read, the walk aborts. A child that can't be read
    // is only logged and is still listed, without attributes.
    if (file.equals(owner.path)) {
      throw exc;
    }
    PathFileSystem.LOG.info("Could not read attributes of " + file + ": " + exc);
    addEntry(file, null);
    return FileVisitResult.CONTINUE;
  }

  private void addEntry(@NotNull Path file, @Nullable BasicFileAttributes attrs) {
    Path fileName = file.getFileName();
    if (fileName == null) {
      return;
    }
    FileEntry entry = previousEntries.get(file);
    if (entry == null) {
      entry = FileEntry.named(fileName.toString());
    }
    // When attributes are missing, the entry is treated as a non-directory.
    owner.fillAttributes(entry, file, attrs != null && attrs.isDirectory(), attrs);
    owner.previousEntries.put(file, entry);
    entries.add(entry);
    // Only the first entry whose path equals the pending path is selected. A selection already in
    // the holder is kept.
    if (pending != null && selected.get() == null && file.equals(pending)) {
      selected.accept(entry);
    }
  }
}
