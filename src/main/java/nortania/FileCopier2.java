/*
 * Copies entries into a destination root by creating directories, writing streams to files and
 * creating symbolic links, then reapplying saved attributes. Each entry method checks for
 * cancellation, creates the parent directory, maps the entry to a path under the root, rejects
 * targets outside it and clears any existing file through the conflict handler. The handler's
 * answers decide whether a failure skips the entry or stops the whole run. The copied and total
 * counters are shared by every entry method, so onProgress must set total before the first entry
 * or the copied < total assertion fails.
 */
package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.io.EncodingWriters;

public final class FileCopier2 implements CopyTarget {

  private static final Logger log = Log2.getLogger("file.copy");

  /**
   * Does nothing when the snapshot is null. The timestamp is set first, so if it throws, the DOS
   * flags and POSIX permissions are not applied either. DOS flags take priority over POSIX
   * permissions, which are only applied on forward-slash platforms. Any IOException is logged and
   * swallowed, never passed to the caller.
   */
  public static void applyAttributes(
          Path path,
          @Nullable FileAttributeSnapshot snapshot,
          boolean preserveTimestamps,
          @NotNull FileSink fileSink)
  {
    if (snapshot == null)
      return;
    try {
      if (preserveTimestamps)
        Files.setLastModifiedTime(path, snapshot.lastModifiedTime());
      var dos = snapshot.dosAttributes();
      if (dos != null) {
        fileSink.setAttribute(path, "dos:archive", dos.isArchive());
        fileSink.setAttribute(path, "dos:hidden", dos.isHidden());
        fileSink.setAttribute(path, "dos:readonly", dos.isReadOnly());
        fileSink.setAttribute(path, "dos:system", dos.isSystem());
      } else if (Platform2.usesForwardSlash()) {
        var perm = snapshot.permissions();
        if (perm != null)
          fileSink.setPosixPermissions(path, perm);
      }
    } catch (IOException e) {
      log.warn("Failed to set (all) file attributes for " + path);
    }
  }

  private final Path root;
  private final FileSink fileSystem;
  private final CancelToken cancelSignal;
  private final FileOperationListener errorHandler;
  private final ProgressReporter progress;
  private final FileDeleter deleter;
  private boolean preserveTimes = true;
  /**
   * Stays null until resetRenames is called, and while null resolveTarget does no renaming. Maps
   * an original top-level target to the substitute path chosen for it.
   */
  private Map renamed;
  /**
   * Counts finished entries and sets each entry's progress slot.
   */
  private int copied;
  private int total;

  public FileCopier2(
          @NotNull  Path dest,
          @NotNull  FileSink fileSink,
          @NotNull  ProgressReporter progress,
          @NotNull  CancelToken cancelSignal,
          @NotNull  FileOperationListener errorHandler)
  {
    this.root = dest;
    this.fileSystem = fileSink;
    this.cancelSignal = cancelSignal;
    this.errorHandler = errorHandler;
    this.progress = new SpeedTrackingProgress(progress);
    this.deleter = new FileDeleter(fileSink);
  }

  @Override
  public void onProgress(int pos, int total) {
    // The position is ignored, and the minimum of 1 lets the first entry pass the copied < total
    // check even when the reported total is zero.
    this.total = Math.max(1, total);
  }

  @Override
  public boolean createDirectory(@NotNull FsPath entryPath, @Nullable FileAttributeSnapshot attr) {
    Path target = resolveTarget(entryPath);
    // Containment is checked before anything is created, and the handler's answer becomes the
    // return value.
    if (!isInsideRoot(target))
      return errorHandler.skipError(target, new IOException("Target path " + target + " is outside of " + root));
    log.info("Creating directory " + target);

    try {
      fileSystem.createDirectory(target);
    } catch (IOException ex) {
      return errorHandler.skipError(target, ex);
    }

    applyAttributes(target, attr, preserveTimes, fileSystem);

    return true;
  }

  @Override
  public @NotNull OperationResult copyStream(
          @NotNull InputStream stream,
          @NotNull FsPath entryPath,
          @Nullable Path baseSource,
          long srcLength,
          @Nullable FileAttributeSnapshot attributes)
  {
    // Precondition: onProgress has been called and fewer entries were finished than announced.
    Check.assertTrue(copied < total);
    if (cancelSignal.isCancelled())
      return OperationResult.ABORT;
    // A parent that cannot be created aborts, and a skipped parent continues into the copy.
    if (!createDirectory(entryPath.requireParent(), null))
      return OperationResult.ABORT;

    Path targetFile = resolveTarget(entryPath);
    if (!isInsideRoot(targetFile)) {
      var ex = new IOException("Target path " + targetFile + " is outside of " + root);
      log.error("Failed to copy " + entryPath + " to " + targetFile, ex);
      return errorHandler.skipFile(baseSource, targetFile, ex) ? OperationResult.SKIP : OperationResult.ABORT;
    }

    progress.setText("Creating " + entryPath.getRelativePath());

    var result = prepareTarget(baseSource, targetFile);
    if (result != OperationResult.OK)
      return result;

    // Gives this file the slot from copied to copied+1 out of total, so with 3 done out of 10 it
    // reports inside the fourth tenth.
    var childProgress = ProgressRange.subRange(progress, copied, copied + 1, total);
    try {
      CopyHelper.copyStream(stream, srcLength, targetFile, fileSystem, childProgress, cancelSignal);
    } catch (IOException ex) {
      log.error("Failed to copy " + entryPath + " to " + targetFile, ex);
      // When the handler skips the failure, the method still applies attributes, counts the entry
      // and returns OK rather than SKIP.
      if (!errorHandler.skipFile(baseSource, targetFile, ex))
        return OperationResult.ABORT;
    }

    applyAttributes(targetFile, attributes, preserveTimes, fileSystem);

    copied++;
    // The cap keeps the reported position from passing total.
    progress.setProgress(Math.min(copied, total), total);

    return OperationResult.OK;
  }

  @Override
  public boolean copyLink(
          @NotNull FsPath entryPath,
          @NotNull Path elementPath,
          @Nullable FileAttributeSnapshot attr,
          @Nullable Path source)
  {
    Check.assertTrue(copied < total);
    if (cancelSignal.isCancelled())
      return false;
    if (!createDirectory(entryPath.requireParent(), null))
      return false;

    Path target = resolveTarget(entryPath);
    if (!isInsideRoot(target)) {
      var ex = new IOException("Target path " + target + " is outside of " + root);
      log.error("Failed to create symlink " + target, ex);
      return errorHandler.skipFile(source, target, ex);
    }
    progress.setText("Creating " + entryPath.getRelativePath());

    var result = prepareTarget(source, target);
    // SKIP maps to true so the caller goes on to the next entry, and any other non-OK result stops
    // it.
    if (result != OperationResult.OK)
      return result == OperationResult.SKIP;

    // When the handler skips symlinks, no link is created but the entry is still counted as done.
    if (!errorHandler.skipsSymlinks()) {
      try {
        fileSystem.createSymbolicLink(target, elementPath);
      } catch (IOException ex) {
        log.error("Failed to create symlink " + target + " pointing to " + elementPath, ex);
        if (!errorHandler.skipDirectory(source, target, ex))
          return false;
      }
    }

    applyAttributes(target, attr, preserveTimes, fileSystem);

    copied++;
    progress.setProgress(Math.min(copied, total), total);

    return true;
  }

  @Override
  public boolean moveEntry(@NotNull FsPath entryPath, @NotNull FsPath elementPath, @Nullable FileAttributeSnapshot attr) {
    Check.assertTrue(copied < total);
    if (cancelSignal.isCancelled())
      return false;
    if (!createDirectory(entryPath.requireParent(), null))
      return false;

    Path target = resolveTarget(entryPath);
    Path moveSource = resolveTarget(elementPath);
    if (!isInsideRoot(target) || !isInsideRoot(moveSource)) {
      var ex = new IOException("Target path " + target + " or " + moveSource + " is outside of " + root);
      log.error("Failed to create link " + target, ex);
      return errorHandler.skipFile(null, target, ex);
    }
    progress.setText("Creating " + entryPath.getRelativePath());

    var result = prepareTarget(null, target);
    if (result != OperationResult.OK)
      return result == OperationResult.SKIP;

    try {
      fileSystem.createSymbolicLink(target, moveSource);
    } catch (IOException ex) {
      log.error("Failed to create symlink " + target + " pointing to " + moveSource, ex);
      if (!errorHandler.skipFile(null, target, ex))
        return false;
    }

    applyAttributes(target, attr, preserveTimes, fileSystem);

    copied++;
    progress.setProgress(Math.min(copied, total), total);
    return true;
  }

  /**
   * Installs a new empty map, which turns on collision renaming and drops earlier substitutions.
   * The same map is returned, so the caller can read the renames made from then on.
   */
  public Map resetRenames() {
    return renamed = new HashMap();
  }

  public void setPreserveTimes(boolean preserve) {
    this.preserveTimes = preserve;
  }

  private boolean isInsideRoot(@NotNull Path target) {
    // Both paths are made absolute and normalised, so ".." segments cannot escape. Path.startsWith
    // compares whole name elements, so /out2/x is not inside /out.
    Path base = root.toAbsolutePath().normalize();
    return target.toAbsolutePath().normalize().startsWith(base);
  }

  private @NotNull Path resolveTarget(@NotNull FsPath childPath) {
    var targetPath = root.resolve(childPath.getRelativePath());
    if (renamed != null && !childPath.isRoot()) {
      // Only direct children of the root are renamed. Deeper entries take the branch that recurses
      // through their parent, so they land inside the parent's substitute.
      if (root.equals(targetPath.getParent())) {
        var subst = (Path) renamed.get(targetPath);
        if (subst != null)
          return subst;

        // If the index points at the dot in a.txt, the candidates are a (2).txt, then a (3).txt,
        // and so on. When the index is not positive, the suffix is appended to the whole name
        // instead.
        if (Files.exists(targetPath, LinkOption.NOFOLLOW_LINKS)) {
          int count = 2;
          while (true) {
            String targetName = childPath.getName();
            int offset = EncodingWriters.lastDotIndex(targetName);
            String suffix = " (" + count + ")";
            if (offset > 0)
              targetName = targetName.substring(0, offset) + suffix + targetName.substring(offset);
            else
              targetName += suffix;
            Path newTarget = root.resolve(targetName);
            if (!Files.exists(newTarget, LinkOption.NOFOLLOW_LINKS)) {
              // Recording the pair lets later lookups of the same entry return this substitute, so
              // they do not rename again against the file just created.
              renamed.put(targetPath, newTarget);
              return newTarget;
            }
            count++;
          }
        }
      } else {
        return resolveTarget(childPath.requireParent()).resolve(childPath.getName());
      }
    }
    return targetPath;
  }

  private @NotNull OperationResult prepareTarget(@Nullable Path baseSource, Path targetFile) {
    // A symbolic link counts as existing even when it dangles. The handler decides first, and only
    // OK leads on to deleting. A failed delete is retried for as long as the handler answers OK,
    // and any other answer is returned.
    if (Files.exists(targetFile, LinkOption.NOFOLLOW_LINKS)) {
      log.info("File exists " + targetFile);
      var result = errorHandler.resolveConflict(baseSource, targetFile);
      if (result != OperationResult.OK)
        return result;
      while (true) {
        try {
          deleter.delete(targetFile);
          break;
        } catch (IOException ex) {
          log.error("Failed to delete " + targetFile, ex);
          var choice = errorHandler.handleFailure(targetFile, ex);
          if (choice != OperationResult.OK)
            return choice;
        }
      }
    }

    return OperationResult.OK;
  }

}
