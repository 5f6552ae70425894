package nortania;

/**
  * An exception thrown by an {@code EditorChecker} to veto against its editor's text content.
  */
public final class VetoException extends Exception {
  
  public VetoException() {}

  public VetoException( String message ) {
    super( message );
  }
}
