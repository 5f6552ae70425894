/*
 * Contract for reporting an error or a fatal failure, each with text and a throwable.
 */
package nortania;

public interface ErrorLog {
	void logError(String text, Throwable e);

	void logFatal(String text, Throwable e);
}
