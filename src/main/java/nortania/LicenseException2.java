/*
 * Abstract base of the licensing exceptions, whose static factories pick the concrete subclass:
 * toPath gives a plain one, forIoException a wrapped one reusing the IOException's message,
 * forMessageAndIo one with its own message and cause.
 */
package nortania;

import java.io.IOException;

public abstract class LicenseException2 extends Exception {
	public static LicenseException2 toPath(String detailMessage) {
		return new PlainLicenseException(detailMessage);
	}
	
	public static LicenseException2 forIoException(IOException e) {
		return new WrappedLicenseException(e.getMessage(), e);
	}
	
	public static LicenseException2 forMessageAndIo(String message, IOException e) {
		return new IoLicenseException(message, e);
	}

	/**
	 * The key becomes part of the message, so forError("E01") has message "Error: E01".
	 */
	public static LicenseException2 forError(String errorKey) {
		return new ErrorLicenseException("Error: " + errorKey);
	}
	
	protected LicenseException2(String detailMessage) {
		super(detailMessage);
	}
	
	protected LicenseException2(String message, Throwable cause) {
		super(message, cause);
	}
}
