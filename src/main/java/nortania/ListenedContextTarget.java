/*
 * Keeps the context listeners of a target. attach notifies the new listener at once so it reads
 * the current state. fireChanged notifies every listener over a copy, so listeners may detach
 * while being notified.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A {@link ContextTarget} that keeps its attached actions and tells them when its state changed.
 */
abstract class ListenedContextTarget implements ContextTarget {
  private final List<ContextListener> listeners = new ArrayList<>();

  public void fireChanged() {
    for (ContextListener listener : new ArrayList<>(listeners)) {
      listener.contextChanged();
    }
  }

  @Override
  public void attach(@NotNull ContextListener listener) {
    listeners.add(listener);
    listener.contextChanged();
  }

  @Override
  public void detach(@NotNull ContextListener listener) {
    listeners.remove(listener);
  }

  @Override
  public void validate() {
    // Validation only checks that the caller is on the SWT thread.
    SwtThreads.checkSwtThread();
  }

  @Override
  public void select(@NotNull ResourceKey key) {
  }
}
