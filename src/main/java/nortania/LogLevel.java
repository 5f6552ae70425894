package nortania;

/**
 * Defines a common interface for log levels.
 * Each level passes a message to the matching method of a {@link Logger}.
 *	<ul>
 *      <li>{@link #FATAL}</li>
 *      <li>{@link #ERROR}</li>
 *      <li>{@link #WARN}</li>
 *      <li>{@link #INFO}</li>
 *      <li>{@link #DEBUG}</li>
 *  </ul>
 */
public abstract class LogLevel {
	public static final LogLevel DEBUG = new DebugLevel("Debug");
	public static final LogLevel INFO = new InfoLevel("Info");
	public static final LogLevel WARN = new WarnLevel("Warn");
	public static final LogLevel ERROR = new ErrorLevel("Error");
	public static final LogLevel FATAL = new FatalLevel("Fatal");

	private final String name;

	public abstract void log(Logger log, Object obj);

	LogLevel(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
