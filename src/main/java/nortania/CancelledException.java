/*
 * Checked exception that stops work once a cancel token reports cancellation; checkCancelled
 * treats a null token as not cancelled.
 */
package nortania;

public class CancelledException extends Exception {

  public static void checkCancelled( CancelToken cancelFlag )
  throws CancelledException
  {
    if( cancelFlag != null && cancelFlag.isCancelled() ) {
      throw new CancelledException();
    }
  }

  public CancelledException() {
  }

  public CancelledException( Throwable cause ) {
    super( cause );
  }

}
