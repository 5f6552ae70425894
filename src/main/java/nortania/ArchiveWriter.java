/*
 * Base for format-specific archive writers, which implement writeArchive and the two entry
 * callbacks. writeEntries walks the FileTreeWalker and calls writeDirectoryEntry for each non-root
 * directory and writeFileEntry for each file. Progress text and a written/total file counter go to
 * the ProgressReporter, and write or read errors go to the FileOperationListener, whose answer
 * decides whether the walk continues.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;

import org.jetbrains.annotations.NotNull;

/**
 * Writes the files of a scanned {@link FileTreeWalker} into an archive; subclasses provide the format.
 */
abstract class ArchiveWriter {
  private final FileTreeWalker walker;
  private final ProgressReporter progressReporter;
  private final FileOperationListener listener;

  protected ArchiveWriter(@NotNull FileTreeWalker walker, @NotNull ProgressReporter progressReporter, @NotNull FileOperationListener listener) {
    this.walker = walker;
    this.progressReporter = progressReporter;
    this.listener = listener;
  }

  protected abstract void writeDirectoryEntry(String relativePath, FileTime time) throws IOException;

  protected abstract void writeFileEntry(Path file, String relativePath, FileAttributeSnapshot attributes) throws IOException;

  /**
   * @return true if the archive was written completely
   */
  public abstract boolean writeArchive(Path file, FileSink fileSink, CancelToken cancelToken) throws IOException;

  /**
   * Writes all scanned directories and files; returns false when cancelled or aborted after an error.
   */
  protected final boolean writeEntries(@NotNull CancelToken cancelToken) {
    // Files are counted before the walk so progress can be shown as written/total; only files
    // advance the counter, directories do not.
    final int total = walker.countFiles();
    return walker.walk(new FileVisitor2() {
      private int written;

      @Override
      public boolean visitDirectory(Path directory, FsPath relativePath, FileAttributeSnapshot attributes) {
        // The root itself gets no entry. Other directory names get a trailing slash, the usual
        // directory marker in archive entry names.
        if (relativePath.isRoot()) {
          return true;
        }
        try {
          writeDirectoryEntry(relativePath.getRelativePath() + "/", attributes.lastModifiedTime());
          return true;
        }
        catch (IOException e) {
          ArchiveLog.LOG.error("Failed to write directory entry " + relativePath, e);
          // A failed directory entry is logged, and the listener's answer is returned, so it
          // decides whether the walk goes on.
          return listener.skipEntryWriteError(relativePath, e);
        }
      }

      @Override
      public boolean visitFile(Path path, FsPath relativePath, FileAttributeSnapshot attributes) {
        progressReporter.setText("Packing " + relativePath);
        try {
          writeFileEntry(path, relativePath.getRelativePath(), attributes);
        }
        catch (IOException e) {
          ArchiveLog.LOG.error("Failed to pack " + path, e);
          // If the listener declines to skip, false aborts the walk. A skipped file falls through
          // and still counts toward progress below.
          if (!listener.skipReadError(path, e)) {
            return false;
          }
        }
        progressReporter.setProgress(++written, total);
        return true;
      }
    }, cancelToken);
  }
}
