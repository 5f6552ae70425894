/*
 * Unchecked exception for an unexpected or unsupported value; each constructor passes its message
 * and cause unchanged to RuntimeException.
 */
package nortania;

/**
 * Thrown for an unexpected or unsupported value.
 */
public class UnknownValueException extends RuntimeException {
  public UnknownValueException() {
    super();
  }

  public UnknownValueException(String message) {
    super(message);
  }

  public UnknownValueException(Throwable cause) {
    super(cause);
  }

  public UnknownValueException(String message, Throwable cause) {
    super(message, cause);
  }
}
