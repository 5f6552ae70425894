/*
 * Logging interface with one method per level from trace to fatal, each taking a message alone or
 * with a throwable; trace and debug also take a LogMessage, and isEnabled and isClosed report the
 * logger's state.
 */
package nortania;

public interface Logger
{
    boolean isEnabled();
    boolean isClosed();
    void trace(Object message);
    void trace(LogMessage message);
    void trace(Object message, Throwable throwable);
    void debug(Object message);
    void debug(LogMessage message);
    void debug(Object message, Throwable throwable);
    void info(Object message);
    void info(Object message, Throwable throwable);
    void warn(Object message);
    void warn(Object message, Throwable throwable);
    void error(Object message);
    void error(Object message, Throwable throwable);
    void fatal(Object message);
    void fatal(Object message, Throwable throwable);
}
