/*
 * Log level that sends each message to the given logger's debug output.
 */
package nortania;

class DebugLevel extends LogLevel {
	DebugLevel(String name) {
		super(name);
	}

	@Override
	public void log(Logger log, Object obj) {
		log.debug(obj);
	}
}
