/*
 * Holds change listeners in adding order, duplicates included, and notifies each of them with the
 * given source.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * List of {@link ChangeListener4}s that are all notified by {@link #fire(Object)}.
 */
public final class ListenerList {

  private final List<ChangeListener4> listeners = new ArrayList<>();

  public void add(@NotNull ChangeListener4 listener) {
    listeners.add(listener);
  }

  public void remove(@NotNull ChangeListener4 listener) {
    listeners.remove(listener);
  }

  @SuppressWarnings("unchecked")
  public void fire(@NotNull Object source) {
    // Iterating a copy lets listeners add or remove listeners during notification; such changes
    // take effect from the next fire.
    for (ChangeListener4 listener : new ArrayList<>(listeners)) {
      listener.notifyChanged(source);
    }
  }
}
