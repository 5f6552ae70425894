package nortania;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Observable model base and target of context actions: listeners and attached actions run after each change. */
public abstract class BaseModel extends ListenedContextTarget {
  private final List<Runnable> listeners = new ArrayList<>();

  public void addChangeListener(@NotNull Runnable listener) {
    listeners.add(listener);
  }

  public void removeChangeListener(@NotNull Runnable listener) {
    listeners.remove(listener);
  }

  @Override
  public void fireChanged() {
    for (Runnable listener : new ArrayList<>(listeners)) {
      listener.run();
    }
    super.fireChanged();
  }
}
