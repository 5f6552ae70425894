/*
 * Licensing exception carrying a caller-supplied message plus an underlying cause.
 */
package nortania;

class IoLicenseException extends LicenseException2 {
	IoLicenseException(String message, Throwable cause) {
		super(message, cause);
	}
}
