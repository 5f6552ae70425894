package nortania;

/**
 * Thread utilities.
 */
public final class ThreadUtil {

  private ThreadUtil() {
  }

  /**
   * Sleeps the given number of seconds; an interrupt ends the sleep early and keeps the thread's interrupt flag set.
   */
  public static void sleepSeconds(double seconds) {
    sleepMillis((long) (seconds * 1000));
  }

  public static void sleepMillis(long millis) {
    try {
      Thread.sleep(millis);
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }
}
