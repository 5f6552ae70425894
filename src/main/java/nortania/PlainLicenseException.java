/*
 * Licensing exception holding only a message, created by LicenseException2.toPath.
 */
package nortania;

class PlainLicenseException extends LicenseException2 {
	PlainLicenseException(String detailMessage) {
		super(detailMessage);
	}
}
