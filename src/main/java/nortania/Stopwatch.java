package nortania;

/**
 * A logger factory that knows when logging started, so {@link Log2#elapsedMillis()} can measure the uptime.
 */
public interface Stopwatch extends LoggerFactory {
  long getStartTime();
}
