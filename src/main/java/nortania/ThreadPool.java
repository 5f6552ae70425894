/*
 * Wraps a ThreadPoolExecutor with no core threads and no thread limit. A SynchronousQueue hands
 * each task straight to an idle thread or a new one, and a thread that stays idle for 60 seconds
 * ends.
 */
package nortania;

import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

/**
 * Application executor: runs each task on a pooled daemon thread, creating threads as needed and ending idle ones.
 */
public final class ThreadPool implements Executor {
  private static final AtomicInteger poolCount = new AtomicInteger();

  private final ThreadPoolExecutor executor;

  public ThreadPool() {
    final int poolNumber = poolCount.incrementAndGet();
    final AtomicInteger threadCount = new AtomicInteger();
    executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<>(), runnable -> {
      // Names are numbered per pool and per thread, for example pool-2-thread-3. Daemon threads do
      // not keep the JVM running, and uncaught errors go to ErrorHandler2.
      final Thread thread = new Thread(runnable, "pool-" + poolNumber + "-thread-" + threadCount.incrementAndGet());
      thread.setDaemon(true);
      thread.setUncaughtExceptionHandler((t, throwable) -> ErrorHandler2.handle(throwable));
      return thread;
    });
  }

  @Override
  public void execute(@NotNull Runnable command) {
    executor.execute(command);
  }
}
