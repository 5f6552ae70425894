/*
 * Shared Runnable whose run does nothing, so callers need no null checks.
 */
package nortania;

/**
 * Runnable that does nothing.
 */
public final class NoOpRunnable implements Runnable {
  public static final NoOpRunnable INSTANCE = new NoOpRunnable();

  private NoOpRunnable() {
  }

  @Override
  public void run() {
  }
}
