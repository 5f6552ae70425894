/*
 * Holds the show-hidden-files setting in memory, writes it back to the ViewOptions and announces
 * each real change to listeners.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;

public final class ObservableFlag {

  private final ViewOptions store;
  private final List listeners;
  private boolean enabled;

  public ObservableFlag(ViewOptions options) {

    listeners = new ArrayList();
    store = options;
    enabled = options.getShowHiddenFiles();
  }

  public void addListener(Runnable runnable) {
    listeners.add(runnable);
  }

  public boolean getEnabled() {
    return enabled;
  }

  public void setEnabled(boolean value) {

    // Setting the same value does nothing: no store write and no callbacks.
    if (enabled == value) {
      return;
    }

    enabled = value;
    store.setShowHiddenFiles(value);

    // Listeners run in registration order, after the store has been updated.
    for (Object callback : listeners) {
      ((Runnable) callback).run();
    }
  }
}
