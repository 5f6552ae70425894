/*
 * Licensing exception with message and cause, made by forIoException.
 */
package nortania;

class WrappedLicenseException extends LicenseException2 {
	WrappedLicenseException(String detailMessage, Throwable cause) {
		super(detailMessage, cause);
	}
}
