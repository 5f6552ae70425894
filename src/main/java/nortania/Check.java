package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Provides method to check internal logic, making the whole program more robust and fail-safe.
 * It is a difference between bugs (=unexpected erroneous situation) and user errors (=expected erroneous situation, unexpected input).
 * Bugs aren't malicious input, they typically involve implementation problems.
 * This class wraps this.
 */
public final class Check {
	private static ErrorLog errorLog;

	public static <T> @NotNull T requireNonNull(@Nullable T obj) {
		check(obj != null, "Object must not be null!");
		return obj;
	}

	public static <T> @NotNull T requireNonNull(@Nullable T obj, String text) {
		check(obj != null, "Object must not be null: " + text);
		return obj;
	}

	public static <T> @NotNull T notNull(@Nullable T obj) {
		return requireNonNull(obj);
	}

	public static <T> @NotNull T notNull(@Nullable T obj, String text) {
		return requireNonNull(obj, text);
	}

	public static void isTrue(boolean b) {
		assertTrue(b);
	}

	/**
	 * Asserts that given integer values are identical.
	 */
	public static void assertEquals(int a, int b) {
		check(a == b, a + " != " + b);
	}

	/**
	 * Tests the given boolean value and fails if it isn't true.
	 */
	public static void assertTrue(boolean b) {
		check(b, "");
	}

	/**
	 * Tests the given boolean value and fails if it isn't true.
	 *
	 * @param bool must be true to be OK
	 * @param text displayed as text if value fails
	 */
	public static void check(boolean bool, String text) {
		if (bool)
			return;

		BugException e = newBug(text);
		report("Bug occurred", e);
		throw e;
	}

	public static void checkOrThrow(boolean bool, @NotNull String text) {
		checkAndLog(bool, text, true);
	}

	public static void checkAndLog(boolean bool, @NotNull String text, boolean generateAndLog) {
		if (bool)
			return;

		NamedException e = new NamedException(text);
		if (generateAndLog)
			report("Bug occurred", e);
		throw e;
	}

	public static void reportError(String text) {
		report("Error occurred", newBug(text));
	}

	/**
	 * Logs the given exception to the error log.
	 *
	 * @param e the exception to log
	 */
	public static void logException(Throwable e) {
		report("Exception occurred", e);
	}

	/**
	 * Passes the given text and exception to the current {@link ErrorLog}.
	 *
	 * @param text any text preceding the exception message, maybe <code>null</code>
	 * @param e    the exception to log
	 */
	public static void report(String text, Throwable e) {
		getErrorLog().logError(text, e);
	}

	public static void logFatal(Throwable e) {
		getErrorLog().logFatal("Fatal exception occurred", e);
	}

	private static ErrorLog getErrorLog() {
		if (errorLog == null)
			errorLog = new StderrErrorLog();
		return errorLog;
	}

	public static void setErrorLog(ErrorLog errorLog) {
		Check.errorLog = errorLog;
	}

	private static BugException newBug(String text) {
		return new BugException(text != null ? text : "");
	}
}
