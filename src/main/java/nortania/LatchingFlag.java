/*
 * Cancel token that records a cancel request as pending and turns it into a lasting cancellation
 * only when markCancelled is called. setCancelled only sets or clears the request. Once cancelled,
 * isCancelled stays true, because nothing here clears it.
 */
package nortania;

public class LatchingFlag implements CancelToken {

  public static LatchingFlag create( boolean pending ) {
    return new LatchingFlag( pending, true );
  }

  private final boolean enabled;
  private boolean pending;
  private boolean cancelled;

  private LatchingFlag( boolean pending, boolean enabled ) {
    this.pending = pending;
    this.enabled = enabled;
  }

  @Override
  public synchronized boolean isCancelled() {
    return cancelled;
  }

  @Override
  public void setCancelled( boolean cancelled ) {
    if( !enabled ) {
      return;
    }
    synchronized( this ) {
      if( this.pending == cancelled ) {
        return;
      }
      this.pending = cancelled;
    }
  }

  public synchronized void markCancelled() {
    if( !pending ) {
      return;
    }
    cancelled = true;
    pending = false;
  }

}
