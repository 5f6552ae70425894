package nortania;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Exclusive lock on a file, held until the process ends; used to detect another running process.
 */
public final class FileLock {

  private static final List<java.nio.channels.FileLock> heldLocks = new ArrayList<>();

  private final Path file;
  private volatile boolean held;

  public FileLock(@NotNull Path file) {
    this.file = file;
  }

  @NotNull
  public Path getFile() {
    return file;
  }

  /**
   * @return whether this process holds the lock through {@link #tryLock}
   */
  public boolean isHeld() {
    return held;
  }

  /**
   * Tries to lock the file (creating it and its parent directories if needed) for the rest of this process's life.
   *
   * @param deleteOnExit whether the lock file is to be deleted when the process ends
   * @return false if another process (or this one) holds the lock or the file could not be opened
   */
  public boolean tryLock(boolean deleteOnExit) {
    FileChannel channel = null;
    try {
      final Path parent = file.getParent();
      if (parent != null) {
        Files.createDirectories(parent);
      }
      channel = FileChannel.open(file, StandardOpenOption.CREATE, StandardOpenOption.WRITE);
      final java.nio.channels.FileLock lock = channel.tryLock();
      if (lock == null) {
        channel.close();
        return false;
      }
      synchronized (heldLocks) {
        heldLocks.add(lock);
      }
      held = true;
      if (deleteOnExit) {
        file.toFile().deleteOnExit();
      }
      return true;
    }
    catch (IOException | OverlappingFileLockException e) {
      if (channel != null) {
        try {
          channel.close();
        }
        catch (IOException ignored) {
        }
      }
      return false;
    }
  }
}
