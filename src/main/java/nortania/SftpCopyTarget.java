/*
 * Writes copied entries below the remote directory of an sftp file system through its client.
 * Streams are first buffered in a local temp file and then uploaded as files. An existing target
 * is resolved through the operation listener, deleted and replaced, and the source snapshot's
 * permissions are applied afterwards. Progress counts successful uploads against the file total
 * reported by onProgress. Each failure goes to the listener, whose answer decides between skipping
 * and aborting.
 */
package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Set;

import net.schmizz.sshj.sftp.FileAttributes;
import net.schmizz.sshj.sftp.FileMode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Copy target uploading files and creating directories below the directory of an sftp file system.
 */
final class SftpCopyTarget implements FileStreamCopier {

  final SftpFileSystem owner;
  private final CancelToken cancelToken;
  private final ProgressReporter progress;
  private final FileOperationListener listener;
  private int copied;
  /**
   * total starts at 1 and stays at least 1, so progress is never reported against a zero total,
   * even before onProgress runs.
   */
  private int total = 1;

  SftpCopyTarget(SftpFileSystem owner, CancelToken cancelToken, ProgressReporter progress, FileOperationListener listener) {
    this.owner = owner;
    this.cancelToken = cancelToken;
    this.progress = progress;
    this.listener = listener;
  }

  @Override
  public void onProgress(int fileCount, int directoryCount) {
    total = Math.max(1, fileCount);
  }

  @Override
  public boolean createDirectory(@NotNull FsPath path, @Nullable FileAttributeSnapshot attributes) {
    FsPath target = owner.remotePath.append(path);
    try {
      owner.client.makeDirs(target);
      applyPermissions(target, attributes);
    } catch (IOException e) {
      SftpConnection.log.error("Failed to create directory " + target, e);
      // A true answer means skip this directory and go on, matching the SKIP/ABORT mapping used by
      // the copy methods.
      return listener.skipEntryWriteError(target, e);
    }
    return true;
  }

  @Override
  public @NotNull OperationResult copyStream(@NotNull InputStream source, @NotNull FsPath targetPath, @Nullable Path sourcePath, long expectedSize, @Nullable FileAttributeSnapshot attributes) {
    Path tempFile;
    try {
      Path tempDir = Files.createDirectories((Path) owner.tempDirSupplier.get());
      tempFile = Files.createTempFile(tempDir, "upload-", ".tmp");
    } catch (IOException e) {
      SftpConnection.log.error("Failed to create temporary file for " + targetPath, e);
      return listener.skipEntryWriteError(targetPath, e) ? OperationResult.SKIP : OperationResult.ABORT;
    }
    // The finally block deletes the temp file whether the upload succeeded, was skipped or failed.
    try {
      Files.copy(source, tempFile, StandardCopyOption.REPLACE_EXISTING);
      return copyFile(tempFile, targetPath, sourcePath, expectedSize, attributes);
    } catch (IOException e) {
      SftpConnection.log.error("Failed to read " + targetPath, e);
      // Only failures while buffering the source stream reach this catch, because copyFile
      // declares no checked exceptions.
      return listener.skipEntryError(targetPath, e) ? OperationResult.SKIP : OperationResult.ABORT;
    } finally {
      try {
        Files.deleteIfExists(tempFile);
      } catch (IOException e) {
        SftpConnection.log.warn("Failed to delete temporary file " + tempFile);
      }
    }
  }

  @Override
  public @NotNull OperationResult copyFile(@NotNull Path source, @NotNull FsPath path, @Nullable Path sourcePath, long expectedSize, @Nullable FileAttributeSnapshot attributes) {
    if (cancelToken.isCancelled()) {
      return OperationResult.ABORT;
    }
    FsPath target = owner.remotePath.append(path);
    progress.setText("Uploading " + path.getRelativePath());
    try {
      FileAttributes existing = owner.client.getAttributes(target);
      if (existing != null) {
        // An existing directory needs overwrite confirmation. Any other existing entry goes
        // through resolveEntry, which is shown the original source path when one is known.
        OperationResult answer = existing.getType() == FileMode.Type.DIRECTORY
            ? (listener.confirmOverwrite(path, target, true) ? OperationResult.OK : OperationResult.SKIP)
            : listener.resolveEntry(sourcePath != null ? sourcePath : source, target);
        // Any answer other than OK, such as SKIP, returns before the existing target is deleted.
        if (answer != OperationResult.OK) {
          return answer;
        }
        owner.client.deleteFile(target);
      }
      // Gives this file the slice from copied to copied+1. For example, 2 copied of 5 maps to 2..3
      // of 5. Once copied reaches total, the total grows to copied+1 so the slice stays in range.
      ProgressReporter fileProgress = ProgressRange.subRange(progress, copied, copied + 1, Math.max(total, copied + 1));
      owner.client.uploadFile(source, target, fileProgress, cancelToken);
      applyPermissions(target, attributes);
    } catch (IOException e) {
      // An error caused by cancelling aborts without logging or asking the listener.
      if (cancelToken.isCancelled()) {
        return OperationResult.ABORT;
      }
      SftpConnection.log.error("Failed to upload " + source + " to " + target, e);
      return listener.skipEntryWriteError(target, e) ? OperationResult.SKIP : OperationResult.ABORT;
    }
    // Counted only after a successful upload.
    copied++;
    progress.setProgress(Math.min(copied, total), total);
    return OperationResult.OK;
  }

  @Override
  public boolean copyLink(@NotNull FsPath path, @NotNull Path symlinkTarget, @Nullable FileAttributeSnapshot attributes, @Nullable Path linkPath) {
    // Files.isRegularFile follows links, so a link to a regular file is uploaded as a plain file
    // holding the target's content, without attributes.
    if (linkPath != null && Files.isRegularFile(linkPath)) {
      long size;
      try {
        size = Files.size(linkPath);
      } catch (IOException e) {
        return listener.skipReadError(linkPath, e);
      }
      // Only ABORT stops the operation; a skipped upload still returns true.
      return copyFile(linkPath, path, linkPath, size, null) != OperationResult.ABORT;
    }
    // Any other link is only logged, and returning true lets the operation continue.
    listener.logPathMessage(linkPath != null ? linkPath : symlinkTarget, "Symbolic link " + path.getRelativePath() + " was not uploaded.");
    return true;
  }

  @Override
  public boolean moveEntry(@NotNull FsPath targetPath, @NotNull FsPath path, @Nullable FileAttributeSnapshot attributes) {
    FsPath target = owner.remotePath.append(targetPath);
    // Nothing is written; the listener's answer decides whether to go on.
    return listener.skipEntryWriteError(target, new IOException("Hard links can't be created over SFTP: " + target));
  }

  private void applyPermissions(FsPath target, @Nullable FileAttributeSnapshot attributes) throws IOException {
    // Without a snapshot or without permissions in it, the remote mode is left unchanged.
    Set<PosixFilePermission> permissions = attributes != null ? attributes.permissions() : null;
    if (permissions != null) {
      owner.client.setMode(target, PosixPermissionBits.toBits(permissions));
    }
  }
}
