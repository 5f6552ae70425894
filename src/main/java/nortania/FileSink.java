package nortania;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

import com.miratra.io.EncodingWriters;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Performs the file changes of file-manager operations, remembers the touched directories
 * so the registered panels refresh them on {@link #close()}, and owns temporary directories.
 */
public class FileSink {

  private static final Logger LOG = Log2.getLogger("filesystem.sink");

  private final Executor executor;
  private final List<TreeView> views = new CopyOnWriteArrayList<>();
  private final Set<Path> changedDirs = new HashSet<>();
  private final Set<Path> tempDirs = new HashSet<>();

  public FileSink(@NotNull Executor executor) {
    this.executor = executor;
  }

  @NotNull
  public Executor getExecutor() {
    return executor;
  }

  public void register(@NotNull TreeView view) {
    views.add(view);
  }

  public void unregister(@NotNull TreeView view) {
    views.remove(view);
  }

  /** Remembers that {@code path} is going to be changed. */
  public void prepare(@NotNull Path path) {
    Path parent = path.getParent();
    synchronized (changedDirs) {
      changedDirs.add(parent != null ? parent : path);
    }
  }

  public void createDirectory(@NotNull Path dir) throws IOException {
    prepare(dir);
    Files.createDirectories(dir);
  }

  /** Creates {@code dir}, whose contents another program is going to change. */
  public void prepareDirectory(@NotNull Path dir) throws IOException {
    createDirectory(dir);
    synchronized (changedDirs) {
      changedDirs.add(dir);
    }
  }

  @NotNull
  public OutputStream openOutputStream(@NotNull Path file) throws IOException {
    prepare(file);
    return Files.newOutputStream(file);
  }

  public void delete(@NotNull Path path) throws IOException {
    prepare(path);
    Files.deleteIfExists(path);
  }

  /** Removes a partially written file. */
  public void discard(@NotNull Path path) {
    try {
      delete(path);
    } catch (IOException e) {
      LOG.warn("Failed to delete " + path, e);
    }
  }

  public void move(@NotNull Path source, @NotNull Path target, CopyOption... options) throws IOException {
    prepare(source);
    prepare(target);
    Files.move(source, target, options);
  }

  public void createSymbolicLink(@NotNull Path link, @NotNull Path target) throws IOException {
    prepare(link);
    Files.createSymbolicLink(link, target);
  }

  public void createHardLink(@NotNull Path link, @NotNull Path target) throws IOException {
    prepare(link);
    Files.createLink(link, target);
  }

  public void setAttribute(@NotNull Path path, @NotNull String attribute, Object value) throws IOException {
    prepare(path);
    Files.setAttribute(path, attribute, value, LinkOption.NOFOLLOW_LINKS);
  }

  public void setLastModifiedTime(@NotNull Path path, @NotNull FileTime time) throws IOException {
    prepare(path);
    Files.setLastModifiedTime(path, time);
  }

  public void setPosixPermissions(@NotNull Path path, @NotNull Set<PosixFilePermission> permissions) throws IOException {
    prepare(path);
    Files.setPosixFilePermissions(path, permissions);
  }

  /** Sets the permissions from the lower nine bits of a unix mode. */
  public void setPermissions(@NotNull Path path, int mode) throws IOException {
    PosixFilePermission[] all = PosixFilePermission.values();
    Set<PosixFilePermission> permissions = EnumSet.noneOf(PosixFilePermission.class);
    for (int i = 0; i < all.length; i++) {
      if ((mode & (1 << (all.length - 1 - i))) != 0) {
        permissions.add(all[i]);
      }
    }
    setPosixPermissions(path, permissions);
  }

  public void addTempDir(@NotNull Path dir) throws IOException {
    synchronized (tempDirs) {
      tempDirs.add(dir);
    }
    Files.createDirectories(dir);
  }

  /** Deletes the temporary directories and lets the panels reload the changed directories. */
  public void cleanup() {
    close();
    List<Path> dirs;
    synchronized (tempDirs) {
      dirs = new ArrayList<>(tempDirs);
      tempDirs.clear();
    }
    executor.execute(() -> {
      for (Path dir : dirs) {
        try {
          EncodingWriters.deleteDirectory(dir, false);
        } catch (IOException e) {
          LOG.warn("Failed to delete temp directory " + dir, e);
        }
      }
    });
  }

  public void refresh(@Nullable Path path) {
    if (path != null) {
      prepare(path);
    }
    close();
  }

  public void refresh() {
    close();
  }

  /** Lets the registered panels reload the directories changed since the last call. */
  public void close() {
    Set<Path> dirs;
    synchronized (changedDirs) {
      dirs = new HashSet<>(changedDirs);
      changedDirs.clear();
    }
    if (dirs.isEmpty()) {
      return;
    }
    SwtThreads.asyncExec(() -> {
      for (TreeView view : views) {
        view.refreshChanged(dirs);
      }
    });
  }
}
