/*
 * Root settings tree whose listener is a ChangeTracker, so callers can poll takeChanged and
 * optionally forward the first change after each poll to an outer listener.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class TrackedSettings extends Settings2 {

  public TrackedSettings() {
    super(new ThreadReadWriteLock(), new ChangeTracker());
  }

  public boolean takeChanged() {
    lock.lockRead();
    try {
      return ((ChangeTracker)changeListener).takeChanged();
    } finally {
      lock.unlockRead();
    }
  }

  public void setChangeListener(@NotNull ChangeListener changeListener) {
    ((ChangeTracker)this.changeListener).setListener(changeListener);
  }
}
