/*
 * Keeps Runnable listeners and runs each one, in the order it was added, whenever a subclass calls
 * notifyChanged.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Observable state that tells its listeners when it changed. */
public abstract class ChangeNotifier {
  private final List<Runnable> listeners = new ArrayList<>();

  public void addChangeListener(@NotNull Runnable listener) {
    listeners.add(listener);
  }

  public void removeChangeListener(@NotNull Runnable listener) {
    listeners.remove(listener);
  }

  protected void notifyChanged() {
    // Iterates over a copy, so a listener may add or remove listeners while being notified without
    // breaking the loop.
    for (Runnable listener : new ArrayList<>(listeners)) {
      listener.run();
    }
  }
}
