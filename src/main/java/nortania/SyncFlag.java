/*
 * Cancel token that must be created on the SWT thread and is paired with a ChangeWatcher action.
 * setCancelled(true) only marks a request as pending, which enables the action, and executing the
 * action turns the request into a lasting cancellation. After each change, worker.update() is
 * called outside the lock; an unchanged request returns early and skips it. reset clears both the
 * request and the cancellation, and a disabled flag never becomes pending.
 */
package nortania;

public class SyncFlag implements CancelToken {

  private final boolean enabled;
  private final Action worker;
  private boolean pending;
  private boolean cancelled;

  public SyncFlag() {
    this( true );
  }

  public SyncFlag( boolean enabled ) {
    SwtThreads.checkSwtThread();
    this.enabled = enabled;
    worker = new ChangeWatcher( this );
    worker.update();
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

    worker.update();
  }

  public Action getWorker() {
    return worker;
  }

  public synchronized void markCancelled() {
    if( !pending ) {
      return;
    }
    cancelled = true;
    pending = false;
  }

  public void reset() {
    synchronized( this ) {
      pending = false;
      cancelled = false;
    }
    worker.update();
  }

  final synchronized boolean isPending() {
    return enabled && pending && !cancelled;
  }

}
