/*
 * Unchecked exception with the four usual constructors for combinations of message and cause.
 */
package nortania;

public class BugException extends RuntimeException {

	public BugException() {
		super();
	}

	public BugException(String message) {
		super(message);
	}

	public BugException(Throwable cause) {
		super(cause);
	}

	public BugException(String message, Throwable cause) {
		super(message, cause);
	}
}
