/*
 * Receives search outcomes: no match, or a wrap to confirm before it runs.
 */
package nortania;

public interface SearchHost {
	void notifyNotFound();

	void confirmAndRun(boolean forward, Runnable task);
}
