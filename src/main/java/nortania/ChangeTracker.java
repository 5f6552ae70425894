/*
 * Collapses repeated change notifications into one: the first change after a take sets a flag and
 * forwards to the outer listener, and later changes are ignored until takeChanged clears the flag.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class ChangeTracker implements ChangeListener {

  private boolean changed;
  private ChangeListener listener;

  @Override
  public void setChanged() {
    // Without a listener nothing is recorded, so takeChanged stays false.
    if (listener == null) {
      return;
    }

    if (changed) {
      return;
    }

    changed = true;

    // the listener is notified only once until the change is taken
    listener.setChanged();
  }

  public boolean takeChanged() {
    if (!changed) {
      return false;
    }

    changed = false;

    return true;
  }

  public void setListener(@NotNull ChangeListener listener) {
    this.listener = listener;
  }
}
