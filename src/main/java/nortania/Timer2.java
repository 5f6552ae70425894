package nortania;

/**
 * Caching logger factory that records the time of its creation as the start time of logging.
 */
public abstract class Timer2 extends LoggerCache implements Stopwatch {
  private final long startTime = System.currentTimeMillis();

  @Override
  public long getStartTime() {
    return startTime;
  }
}
