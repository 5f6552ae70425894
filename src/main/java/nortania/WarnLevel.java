/*
 * Log level that sends each message to the given logger's warn output.
 */
package nortania;

class WarnLevel extends LogLevel {
	WarnLevel(String name) {
		super(name);
	}

	@Override
	public void log(Logger log, Object obj) {
		log.warn(obj);
	}
}
