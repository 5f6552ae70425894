/*
 * Log level that sends each message to the given logger's info output.
 */
package nortania;

class InfoLevel extends LogLevel {
	InfoLevel(String name) {
		super(name);
	}

	@Override
	public void log(Logger log, Object obj) {
		log.info(obj);
	}
}
