package nortania;

/**
 * A license problem with a short message and a detail text.
 */
public class LicenseException extends Exception {
    public final String message;
    public final String detail;

    public LicenseException(final String message, final String detail) {
        super(message);
        this.message = message;
        this.detail = detail;
    }
}
