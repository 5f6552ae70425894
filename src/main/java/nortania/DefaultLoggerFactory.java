/*
 * Creates a logger per category whose trace and debug switches are fixed from the category's
 * threshold when the logger is made. Each logger writes lines to a stream shared by the factory,
 * with info and higher levels always written.
 */
package nortania;

import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Default logger factory: writes info and higher levels to stderr (or the given stream); trace and debug output is
 * enabled per category by the <code>logging.</code> (or <code>log4j.</code>) system properties, see {@link LogThreshold}.
 */
public class DefaultLoggerFactory extends Timer2 {
  /**
   * Shared by every logger this factory creates; writes lock on it.
   */
  private final PrintStream out;

  public DefaultLoggerFactory() {
    this(System.err);
  }

  protected DefaultLoggerFactory(@NotNull PrintStream out) {
    this.out = out;
  }

  @NotNull
  @Override
  protected Logger createLogger(String name) {
    final LogThreshold threshold = LogThreshold.levelFromProperty(name);
    // TRACE enables both trace and debug, DEBUG enables only debug, and any other threshold
    // enables neither.
    return new StreamLogger(name, threshold == LogThreshold.TRACE, threshold == LogThreshold.TRACE || threshold == LogThreshold.DEBUG, out);
  }

  private static final class StreamLogger implements Logger {
    private final String category;
    private final boolean trace;
    private final boolean debug;
    private final PrintStream out;

    private StreamLogger(String category, boolean trace, boolean debug, PrintStream out) {
      this.category = category;
      this.trace = trace;
      this.debug = debug;
      this.out = out;
    }

    /**
     * isEnabled reports the trace switch and isClosed the debug switch.
     */
    @Override
    public boolean isEnabled() {
      return trace;
    }

    @Override
    public boolean isClosed() {
      return debug;
    }

    @Override
    public void trace(Object message) {
      if (trace) {
        write("TRACE", message, null);
      }
    }

    @Override
    public void trace(LogMessage message) {
      if (trace) {
        // message() is called only when trace is on, so the text is not built otherwise.
        write("TRACE", message.message(), null);
      }
    }

    @Override
    public void trace(Object message, Throwable throwable) {
      if (trace) {
        write("TRACE", message, throwable);
      }
    }

    @Override
    public void debug(Object message) {
      if (debug) {
        write("DEBUG", message, null);
      }
    }

    @Override
    public void debug(LogMessage message) {
      if (debug) {
        // message() is called only when debug is on, so the text is not built otherwise.
        write("DEBUG", message.message(), null);
      }
    }

    @Override
    public void debug(Object message, Throwable throwable) {
      if (debug) {
        write("DEBUG", message, throwable);
      }
    }

    @Override
    public void info(Object message) {
      write("INFO", message, null);
    }

    @Override
    public void info(Object message, Throwable throwable) {
      write("INFO", message, throwable);
    }

    @Override
    public void warn(Object message) {
      write("WARN", message, null);
    }

    @Override
    public void warn(Object message, Throwable throwable) {
      write("WARN", message, throwable);
    }

    @Override
    public void error(Object message) {
      write("ERROR", message, null);
    }

    @Override
    public void error(Object message, Throwable throwable) {
      write("ERROR", message, throwable);
    }

    @Override
    public void fatal(Object message) {
      write("FATAL", message, null);
    }

    @Override
    public void fatal(Object message, Throwable throwable) {
      write("FATAL", message, throwable);
    }

    private void write(String level, Object message, Throwable throwable) {
      // SimpleDateFormat is not thread-safe, so a new one is made for each call.
      final String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.ENGLISH).format(new Date());
      // Locking the shared stream keeps a line and its stack trace together when several threads
      // log through this factory.
      synchronized (out) {
        // The line holds the time, the level, the thread name in brackets, the category, a dash
        // and the message.
        out.println(time + " " + level + " [" + Thread.currentThread().getName() + "] " + category + " - " + message);
        if (throwable != null) {
          throwable.printStackTrace(out);
        }
      }
    }
  }
}
