/*
 * Log level that sends each message to the given logger's error output.
 */
package nortania;

class ErrorLevel extends LogLevel {
	ErrorLevel(String name) {
		super(name);
	}

	@Override
	public void log(Logger log, Object obj) {
		log.error(obj);
	}
}
