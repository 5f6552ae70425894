/*
 * Reports both errors and fatal failures identically on standard error: first the current thread,
 * then the throwable's stack trace; the text argument is not printed.
 */
package nortania;

import java.io.PrintStream;

public class StderrErrorLog implements ErrorLog {

	@Override
	public void logError(String msg, Throwable e) {
		printWithThread(e, System.err);
	}

	@Override
	public void logFatal(String msg, Throwable e) {
		printWithThread(e, System.err);
	}

	private void printWithThread(Throwable e, PrintStream out) {
		out.println(Thread.currentThread());
		e.printStackTrace(out);
	}
}
