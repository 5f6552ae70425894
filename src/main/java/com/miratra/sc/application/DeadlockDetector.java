/*
 * Runs a watchdog loop off the UI thread: every five seconds it queues a task on the SWT display
 * and waits for the UI thread to run it. After thirty seconds without that, it logs the deadlocked
 * threads and a full thread dump, then waits without limit until the task runs and logs the
 * recovery.
 */
package com.miratra.sc.application;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

import nortania.Logger;

/** Background thread that pings the UI thread and logs a thread dump when it stops responding (deadlock). */
final class DeadlockDetector extends Thread {

  private static final long CHECK_INTERVAL_MS = 5_000;
  private static final long TIMEOUT_MS = 30_000;

  final AppBootstrap owner;
  private final Display display;
  private final Logger log;

  DeadlockDetector(@NotNull AppBootstrap owner, @NotNull String name, @NotNull Display display, @NotNull Logger log) {
    super(name);
    this.owner = owner;
    this.display = display;
    this.log = log;
  }

  @Override
  public void run() {
    try {
      while (!display.isDisposed()) {
        // A new latch each round keeps a late answer from one round from counting for the next.
        final CountDownLatch answered = new CountDownLatch(1);
        try {
          display.asyncExec(answered::countDown);
        }
        catch (SWTException e) {
          return; // display disposed meanwhile
        }
        if (!answered.await(TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
          log.error("UI thread did not respond within " + TIMEOUT_MS / 1000 + " s\n" + dumpThreads());
          // Blocks with no timeout, so each stall is logged only once; the loop resumes once the
          // UI thread runs the queued task.
          answered.await();
          log.info("UI thread responds again");
        }
        Thread.sleep(CHECK_INTERVAL_MS);
      }
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  @NotNull
  private static String dumpThreads() {
    final ThreadMXBean threadBean = ManagementFactory.getThreadMXBean();
    final long[] deadlocked = threadBean.findDeadlockedThreads();
    final StringBuilder sb = new StringBuilder();
    // findDeadlockedThreads returns null when no threads are deadlocked, and that section is then
    // skipped.
    if (deadlocked != null) {
      sb.append("Deadlocked threads:\n");
      for (ThreadInfo info : threadBean.getThreadInfo(deadlocked, true, true)) {
        sb.append(info);
      }
    }
    sb.append("Thread-dump:\n");
    for (ThreadInfo info : threadBean.dumpAllThreads(true, true)) {
      sb.append(info);
    }
    return sb.toString();
  }
}
