/*
 * Log threshold that sends each message to the given logger's trace output.
 */
package nortania;

class TraceThreshold extends LogThreshold {
	TraceThreshold(String name) {
		super(name);
	}

	@Override
	public void log(Logger logger, Object obj) {
		logger.trace(obj);
	}
}
