/*
 * Token that never reports cancellation and ignores every request to cancel.
 */
package nortania;

class NeverCancelled implements CancelToken {

  @Override
  public boolean isCancelled() {
    return false;
  }

  @Override
  public void setCancelled( boolean cancelled ) {
  }

}
