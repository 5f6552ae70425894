/*
 * Produces loggers that forward every log call to two loggers of the same name, one taken from the
 * wrapped factory and one from the secondary factory. Each forwarding method calls the first
 * logger and then the second with identical arguments, so both receive every message in the same
 * order. The combined logger answers its state queries by asking both sides. The wrapped factory
 * stays reachable through its getter.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Logger factory passing every log call to the loggers of the wrapped factory and of a second factory
 * (e.g. the bug file reporter).
 */
public final class Wrapper extends LoggerCache {
  /**
   * Supplies the first logger of each pair. It is the only factory handed out by the getter.
   */
  private final LoggerFactory wrapped;
  /**
   * Supplies the second logger of each pair.
   */
  private final LoggerFactory secondary;

  public Wrapper(@NotNull LoggerFactory wrapped, @NotNull LoggerFactory secondary) {
    this.wrapped = wrapped;
    this.secondary = secondary;
  }

  @NotNull
  public LoggerFactory getWrapped() {
    return wrapped;
  }

  @NotNull
  @Override
  protected Logger createLogger(String name) {
    // Both factories are asked for the same name here, so the two halves of a pair always log
    // under one name.
    return new TeeLogger(wrapped.getLogger(name), secondary.getLogger(name));
  }

  /**
   * Each log method calls first, then second. If the first call throws, the second logger does not
   * get that message.
   */
  private static final class TeeLogger implements Logger {
    private final Logger first;
    private final Logger second;

    private TeeLogger(Logger first, Logger second) {
      this.first = first;
      this.second = second;
    }

    @Override
    public boolean isEnabled() {
      // Enabled when either side is. A caller that guards on this still builds a message that only
      // one of the two loggers will write.
      return first.isEnabled() || second.isEnabled();
    }

    @Override
    public boolean isClosed() {
      // Reports closed as soon as one side is closed, even if the other still accepts messages.
      return first.isClosed() || second.isClosed();
    }

    @Override
    public void trace(Object message) {
      first.trace(message);
      second.trace(message);
    }

    @Override
    public void trace(LogMessage message) {
      first.trace(message);
      second.trace(message);
    }

    @Override
    public void trace(Object message, Throwable throwable) {
      first.trace(message, throwable);
      second.trace(message, throwable);
    }

    @Override
    public void debug(Object message) {
      first.debug(message);
      second.debug(message);
    }

    @Override
    public void debug(LogMessage message) {
      first.debug(message);
      second.debug(message);
    }

    @Override
    public void debug(Object message, Throwable throwable) {
      first.debug(message, throwable);
      second.debug(message, throwable);
    }

    @Override
    public void info(Object message) {
      first.info(message);
      second.info(message);
    }

    @Override
    public void info(Object message, Throwable throwable) {
      first.info(message, throwable);
      second.info(message, throwable);
    }

    @Override
    public void warn(Object message) {
      first.warn(message);
      second.warn(message);
    }

    @Override
    public void warn(Object message, Throwable throwable) {
      first.warn(message, throwable);
      second.warn(message, throwable);
    }

    @Override
    public void error(Object message) {
      first.error(message);
      second.error(message);
    }

    @Override
    public void error(Object message, Throwable throwable) {
      first.error(message, throwable);
      second.error(message, throwable);
    }

    @Override
    public void fatal(Object message) {
      first.fatal(message);
      second.fatal(message);
    }

    @Override
    public void fatal(Object message, Throwable throwable) {
      first.fatal(message, throwable);
      second.fatal(message, throwable);
    }
  }
}
