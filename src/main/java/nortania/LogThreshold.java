package nortania;

import org.jetbrains.annotations.Nullable;

/**
 * Sorted log levels very fine-grained.
 */
public abstract class LogThreshold {
	public static final LogThreshold TRACE = new TraceThreshold("TRACE");
	public static final LogThreshold DEBUG = new DebugLevelTraceLogger("DEBUG");
	public static final LogThreshold INFO = new InfoLevelLogger("INFO");
	public static final LogThreshold WARN = new WarnLevelLogger("WARN");
	public static final LogThreshold ERROR = new ErrorLevelLogger("ERROR");
	public static final LogThreshold FATAL = new FatalLevelLogger("FATAL");

	private final String name;

	/**
	 * Passes given object to the corresponding logging method.
	 */
	public abstract void log(Logger logger, Object obj);

	/**
	 * Retrieves the minimum log level for the specified logger based on system properties.
	 * Searches for properties like <code>-Dlogging.syn.cups.Property=trace</code> (or with the
	 * <code>log4j.</code> prefix) and examines their values; values other than <code>trace</code>
	 * and <code>debug</code> give {@link #INFO}.
	 * If no property is found, <code>null</code> is returned, implying that the package default level should be used.
	 * Note that the given name will be reduced piecewise during the search, so that for the example in the
	 * category of the cups package a property at the package level (<code>logging.syn.cups</code>)
	 * is found.
	 *
	 * @param category name of the log category, typically the logger name
	 * @return current threshold for this category
	 */
	@Nullable
	public static LogThreshold levelFromProperty(String category) {
		String levelStr;
		LogThreshold threshold = null;
		for (String name = category; name != null; ) {
			levelStr = System.getProperty("logging." + name);
			if (levelStr == null) {
				levelStr = System.getProperty("log4j." + name);
				if (levelStr == null) {
					int pos = name.lastIndexOf('.');
					if (pos < 0)
						return threshold;
					else
						name = name.substring(0, pos);
					continue;
				}
			}

			switch (levelStr.toLowerCase()) {
				case "trace":
					threshold = TRACE;
					break;
				case "debug":
					threshold = DEBUG;
					break;
				default:
					threshold = INFO;
					break;
			}
			break;
		}
		return threshold;
	}

	/**
	 * Returns label of this log level.
	 *
	 * @return strings like <code>DEBUG</code>
	 */
	@Override
	public String toString() {
		return name;
	}

	LogThreshold(String name) {
		this.name = name;
	}
}
