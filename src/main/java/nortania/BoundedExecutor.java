package nortania;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * Executor passing tasks to another executor so that at most a given number of them run at the same time; the
 * others wait in submission order.
 */
public final class BoundedExecutor implements Executor {
  private final Executor delegate;
  private final int maxRunning;
  private final Queue<Runnable> waiting = new ArrayDeque<>();
  private int running;

  public BoundedExecutor(@NotNull Executor delegate, int maxRunning) {
    this.delegate = delegate;
    this.maxRunning = maxRunning;
  }

  @Override
  public void execute(@NotNull Runnable command) {
    synchronized (this) {
      if (running >= maxRunning) {
        waiting.add(command);
        return;
      }
      running++;
    }
    start(command);
  }

  private void start(@NotNull Runnable command) {
    try {
      delegate.execute(() -> {
        try {
          command.run();
        }
        finally {
          startNext();
        }
      });
    }
    catch (RuntimeException e) {
      startNext();
      throw e;
    }
  }

  private void startNext() {
    final Runnable next;
    synchronized (this) {
      next = waiting.poll();
      if (next == null) {
        running--;
        return;
      }
    }
    start(next);
  }
}
