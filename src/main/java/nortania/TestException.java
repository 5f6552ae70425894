/*
 * An unchecked exception with the fixed message "test-message" and a required cause, thrown by
 * FailingTask and FailingThread.
 */
package nortania;

class TestException extends RuntimeException {
	TestException(Throwable cause) {
		super("test-message", cause);
	}

}
