/*
 * Watches registered directories through the platform watch service on one daemon thread and
 * passes each changed directory's path to every listener, unless suspend calls outnumber resume
 * calls. The first watch call creates the service and the thread; later calls only register more
 * directories on the same service. Suspend and resume form a counter, so nested suspensions need
 * matching resumes.
 */
package nortania;

import java.io.IOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * Watches compared directories for changes and tells its listeners which directory changed. While the
 * application itself writes (take, synchronize) it is suspended, so only foreign changes are reported.
 */
public final class DirectoryMonitor {
  private static final Logger LOG = Log2.getLogger("nortania.directory.monitor");
  /**
   * Copy-on-write, so the polling thread can iterate while other threads add or remove listeners,
   * without locking.
   */
  private final List<Consumer<Path>> listeners = new CopyOnWriteArrayList<>();
  private WatchService watchService;
  private int suspended;

  public void addListener(@NotNull Consumer<Path> listener) {
    listeners.add(listener);
  }

  public void removeListener(@NotNull Consumer<Path> listener) {
    listeners.remove(listener);
  }

  /** Starts watching the directory (not its subdirectories). */
  public synchronized void watch(@NotNull Path directory) throws IOException {
    if (watchService == null) {
      watchService = FileSystems.getDefault().newWatchService();
      final Thread thread = new Thread(this::poll, "Directory Monitor");
      thread.setDaemon(true);
      thread.start();
    }
    directory.register(watchService, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_DELETE,
        StandardWatchEventKinds.ENTRY_MODIFY);
  }

  public synchronized void suspend() {
    suspended++;
  }

  public synchronized void resume() {
    suspended--;
  }

  public synchronized boolean isSuspended() {
    return suspended > 0;
  }

  private void poll() {
    try {
      while (true) {
        final WatchKey key = watchService.take();
        // Events are drained but not inspected: listeners get the directory once per signalled
        // key, however many events it carried.
        key.pollEvents();
        final Path directory = (Path) key.watchable();
        if (!isSuspended()) {
          for (Consumer<Path> listener : listeners) {
            listener.accept(directory);
          }
        }
        // Resetting returns the key to the ready state so later changes in that directory are
        // signalled again.
        key.reset();
      }
    } catch (InterruptedException | ClosedWatchServiceException e) {
      LOG.debug("Directory monitor stopped");
    }
  }
}
