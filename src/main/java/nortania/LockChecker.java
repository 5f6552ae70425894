package nortania;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import org.jetbrains.annotations.NotNull;

/**
 * Tells whether the application's lock file is still locked by another running instance.
 */
final class LockChecker {
  private final FileLock lock;

  LockChecker(@NotNull FileLock lock) {
    this.lock = lock;
  }

  @NotNull
  Path getLockPath() {
    return lock.getFile();
  }

  /**
   * @return true if this process holds the lock or nobody does
   */
  boolean isUnlocked() {
    if (lock.isHeld()) {
      return true;
    }
    final Path file = lock.getFile();
    if (!Files.exists(file)) {
      return true;
    }
    try (FileChannel channel = FileChannel.open(file, StandardOpenOption.WRITE)) {
      final java.nio.channels.FileLock probe = channel.tryLock();
      if (probe == null) {
        return false;
      }
      probe.release();
      return true;
    }
    catch (IOException e) {
      InstallationUpdater.LOG.info("Checking lock '" + file + "' failed: " + e.getMessage());
      return false;
    }
  }
}
