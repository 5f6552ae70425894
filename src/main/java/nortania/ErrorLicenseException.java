/*
 * Licensing exception for keyed errors; LicenseException2.forError is what creates it.
 */
package nortania;

class ErrorLicenseException extends LicenseException2 {
	ErrorLicenseException(String detailMessage) {
		super(detailMessage);
	}
}
