package nortania;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Source of change events for its listeners and the context actions attached to it. */
public abstract class ChangeSource extends ListenedContextTarget {
  private final List<Runnable> listeners = new ArrayList<>();

  public void addChangeListener(@NotNull Runnable listener) {
    listeners.add(listener);
  }

  public void removeChangeListener(@NotNull Runnable listener) {
    listeners.remove(listener);
  }

  protected void notifyChanged() {
    for (Runnable listener : new ArrayList<>(listeners)) {
      listener.run();
    }
    fireChanged();
  }
}
