/*
 * Deletes files through a FileSink, with one recovery step and an interactive retry loop. When the
 * first attempt is denied access on Windows, delete clears the hidden, read-only and system
 * attributes and tries once more; on other platforms the denial is rethrown. deleteWithRetry wraps
 * delete and lets the error handler choose retry, skip or abort.
 */
package nortania;

import java.io.IOException;
import java.nio.file.AccessDeniedException;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public final class FileDeleter {

  private static final Logger log = Log2.getLogger("fileDeleter");

  private final FileSink fileOps;

  public FileDeleter(@NotNull FileSink fileOps) {
    this.fileOps = fileOps;
  }

  public void delete(Path file) throws IOException {
    try {
      fileOps.delete(file);
      return;
    } catch (AccessDeniedException ex) {
      log.info("Could not delete '" + file + "' - trying to change permissions");
      if (Platform2.isWindows()) {
        try {
          fileOps.setAttribute(file, "dos:hidden", false);
          fileOps.setAttribute(file, "dos:readonly", false);
          fileOps.setAttribute(file, "dos:system", false);
        } catch (IOException ex2) {
          throw new IOException("Failed to change permissions for '" + file + "'", ex2);
        }
        // A second failure here propagates to the caller unchanged.
        fileOps.delete(file);
        return;
      }
      throw ex;
    }
  }

  public boolean deleteWithRetry(Path path, boolean isDirectory, boolean isLink, FileOperationListener errorHandler) {
    log.info("Deleting " + path);
    while (true) {
      try {
        delete(path);
        return true;
      } catch (IOException ex) {
        log.warn("Could not delete " + (isDirectory ? "directory" : "file") + " " + path);
        // Any answer other than ABORT or SKIP loops back and tries the delete again; SKIP is
        // reported as success.
        var choice = errorHandler.resolveDelete(path, isDirectory, isLink, ex);
        if (choice == OperationResult.ABORT)
          return false;
        if (choice == OperationResult.SKIP)
          return true;
      }
    }
  }

}
