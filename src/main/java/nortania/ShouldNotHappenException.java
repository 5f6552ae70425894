package nortania;

/**
 * Thrown for a state that should be impossible.
 */
public class ShouldNotHappenException extends RuntimeException {
  public ShouldNotHappenException() {
    super();
  }
}
