package nortania;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Observable model base: listeners run after each change. */
public abstract class BaseModel {
  private final List<Runnable> listeners = new ArrayList<>();

  public void addChangeListener(@NotNull Runnable listener) {
    listeners.add(listener);
  }

  public void removeChangeListener(@NotNull Runnable listener) {
    listeners.remove(listener);
  }

  protected void fireChanged() {
    for (Runnable listener : new ArrayList<>(listeners)) {
      listener.run();
    }
  }
}
