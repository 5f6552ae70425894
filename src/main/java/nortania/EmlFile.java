/*
 * Presents an eml message as a read-only archive whose entries are its attachments. The listing is
 * built lazily on the first call by parsing the file with EmlEntryCollector, then cached in index.
 * openEntry wraps an entry in an EmlEntry that parses the file again on demand, and extract parses
 * it once more to copy a chosen set of attachments. isValidEml judges a file only by whether a
 * scanner that ignores every part can parse it to the end.
 */
package nortania;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.james.mime4j.MimeException;
import org.jetbrains.annotations.NotNull;

final class EmlFile extends AbstractArchive {

  private static final Logger log = Log2.getLogger("filesystem.eml");

  public static AbstractArchive create(Path file) {
    return new EmlFile(file);
  }

  public static boolean isValidEml(@NotNull Path file) {
    // Any IO or MIME parse failure makes the file invalid; the failure is logged, not thrown.
    try (InputStream input = new BufferedInputStream(Files.newInputStream(file))) {
      new EmlScanner().parse(input);
      return true;
    } catch (IOException | MimeException ignored) {
      log.info("Failed to read '" + file + "'");
      return false;
    }
  }

  private EntryIndex index;

  private EmlFile(Path file) {
    super(file, FsPath.root);
  }

  @Override
  public synchronized @NotNull ArchiveListing listEntries() {
    // The index is assigned only after a complete parse, so a failed attempt leaves it null. That
    // call returns an empty listing, and the next call tries again.
    if (index == null) {
      try {
        var index = new EntryIndex();
        long fileTime = Files.getLastModifiedTime(path).toMillis();
        try (InputStream input = Files.newInputStream(path)) {
          new EmlEntryCollector(this, index, fileTime).parse(input);
        }
        index.addPath(path);
        this.index = index;
      } catch (IOException | MimeException ignored) {
        log.error("Could not read eml file " + path);
        return new ArchiveListing(Collections.emptyList(), null, null);
      }
    }
    return index.findEntry(FsPath.root, takePendingName());
  }

  @Override
  public @NotNull FileCopier openEntry(FileEntry e) {
    String pathInArchive = e.getName();
    return new EmlEntry(this, pathInArchive, e);
  }

  @Override
  public CopySource getChild(FileEntry e) {
    throw new UnsupportedOperationException();
  }

  @Override
  public @NotNull FolderView createFolderSource() {
    return new EmlRoot(this, path, layout);
  }

  @Override
  public boolean extract(
          Set entries,
          Path dest,
          boolean includeRootDir,
          FileSink fileSink,
          ProgressReporter progress,
          CancelToken cancelSignal,
          FileOperationListener errorHandler) throws IOException
  {
    // extract relies on listEntries having built the index first, and fails with
    // UnknownValueException otherwise.
    if (index == null)
      throw new UnknownValueException();

    var names = new HashSet<String>();
    for (var entry : (Set<FileEntry>) entries)
      names.add(entry.getName());
    // An empty selection returns false with nothing written.
    if (names.isEmpty())
      return false;

    var copier = new FileCopier2(dest, fileSink, progress, cancelSignal, errorHandler);
    // Announces the number of selected entries as the copier's total, which caps how many items it
    // accepts.
    copier.onProgress(0, entries.size());
    try (InputStream input = Files.newInputStream(path)) {
      new EmlEntryCopier(this, names, copier).parse(input);
    } catch (ScanAbortException abort) {
      // copying was aborted
    } catch (MimeException e) {
      throw new IOException("Unsupported file structure", e);
    }
    return true;
  }

}
