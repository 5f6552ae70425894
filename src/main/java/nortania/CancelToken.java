/*
 * Cancellation flag that long-running work polls; NONE never reports cancellation.
 */
package nortania;

public interface CancelToken {

  CancelToken NONE = new NeverCancelled();

  boolean isCancelled();

  void setCancelled( boolean cancelled );

}
