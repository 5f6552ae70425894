/*
 * Computes a SHA-256 checksum of one file entry on a background thread and then opens the
 * VirusTotal lookup URL for it. run opens the entry through the CopySource and feeds its stream
 * through computeHash, which reports progress and watches for cancellation. The source is closed
 * in every case once it has been opened. On success run returns a callback that formats the
 * configured URL template with the hex hash and opens it. On cancellation, a missing algorithm or
 * a read failure, run returns null instead of a callback.
 */
package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ChecksumTask2 implements BackgroundTask {
  final FileEntry file;
  final CopySource fileAccess;
  final VirusTotalAction owner;

  ChecksumTask2(VirusTotalAction owner, FileEntry file, CopySource fileAccess) {
    this.owner = owner;
    
    this.file = file;
    this.fileAccess = fileAccess;
  }

  @Override
  public EdtRunnable run(@NotNull final ProgressReporter dh, @NotNull final CancelToken de) {
    dh.setText("Reading " + file.getName());

    FileCopier source = fileAccess.openEntry(file);
    final String hash;
    try {
      hash = computeHash(source, dh, de);
      // computeHash yields null when SHA-256 is unavailable or the user cancelled, and both cases
      // end the task without a callback.
      if (hash == null) {
        return null;
      }
    }
    catch (IOException e) {
      // A read failure is shown in a dialog instead of being rethrown, so the task also ends
      // without a callback.
      SyncDialogs.runSyncWithOptions(
          null, "Calculate Checksum", "Failed to read '" + source.getName() + "'.", "Details: " + e.getMessage(), false, owner.taskRunner.getShellProvider());
      return null;
    }
    finally {
      source.close();
    }
    
    // MessageFormat replaces {0} in the configured template with the hex form of the digest.
    return ctx -> ExecutorSetup.openUrl(MessageFormat.format(VirusTotalAction.virusTotalUrl.getValueNotNull(), hash));
  }

  @Nullable
  private String computeHash(FileCopier source, ProgressReporter dh, CancelToken de) throws IOException {
    MessageDigest digest;
    try {
      digest = MessageDigest.getInstance("SHA-256");
    }
    catch (NoSuchAlgorithmException e) {
      VirusTotalAction.log.error(e);
      return null;
    }

    final long totalSize = source.getSize();

    try (InputStream stream = source.openStream()) {
      long currentSize = 0;
      // 128 << 10 gives a 131072-byte (128 KiB) read buffer.
      byte[] buffer = new byte[128 << 10];
      int read = stream.read(buffer);
      while (read >= 0) {
        digest.update(buffer, 0, read);
        // Progress is reported only when the size is known and positive, and min keeps the bar at
        // full if the stream yields more bytes than getSize reported.
        if (totalSize > 0) {
          currentSize += read;
          dh.setProgress(Math.min(currentSize, totalSize), totalSize);
        }
        // Cancellation is checked after each chunk, so at most one more 128 KiB read follows a
        // cancel request.
        if (de.isCancelled()) {
          return null;
        }
        read = stream.read(buffer);
      }
    }

    return TextUtil.toHex(digest.digest(), false);
  }

}
