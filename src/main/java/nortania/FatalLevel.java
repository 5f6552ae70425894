/*
 * Log level that sends each message to the given logger's fatal output.
 */
package nortania;

class FatalLevel extends LogLevel {
	FatalLevel(String name) {
		super(name);
	}

	@Override
	public void log(Logger log, Object obj) {
		log.fatal(obj);
	}
}
