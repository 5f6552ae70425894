/*
 * Holds one process-wide LoggerFactory, replaced through setFactory or created as a
 * DefaultLoggerFactory on the first getFactory call, and hands out loggers through it.
 */
package nortania;

public final class Log2 {
    private static final long startTime = System.currentTimeMillis();
    private static LoggerFactory factory;

    public synchronized static void setFactory(LoggerFactory factory) {
        Log2.factory = (factory);
    }

    public static Logger getLogger(String category) {
        return getFactory().getLogger(category);
    }

    // Creates the default factory on first use.
    public synchronized static LoggerFactory getFactory() {
        if (factory == null) {
            factory = new DefaultLoggerFactory();
        }
        return factory;
    }

    /**
     * Measures from the current factory's start time when it is a Stopwatch or a Wrapper around a
     * Timer2, and otherwise from when this class was loaded.
     */
    public static long elapsedMillis() {
        if (factory instanceof Stopwatch stopwatch) {
            return System.currentTimeMillis() - stopwatch.getStartTime();
        }
        else if (factory instanceof Wrapper wrapper && wrapper.getWrapped() instanceof Timer2 timer) {
            return System.currentTimeMillis() - timer.getStartTime();
        }
        else {
            return System.currentTimeMillis() - startTime;
        }
    }
}
