package nortania;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Action context of a file compare session: blocked while a long operation runs, notifies its actions on change. */
public final class CompareActionContext implements ContextTarget {
  private final List<ContextListener> listeners = new ArrayList<>();
  private boolean blocked;

  /** @return true while a long operation (loading, saving) runs and the compare actions are unavailable. */
  public boolean isBlocked() {
    return blocked;
  }

  /** @return true if the session is busy and offers no file context. */
  public boolean isFinished() {
    return blocked;
  }

  public void setFiltered(boolean blocked) {
    if (this.blocked == blocked) {
      return;
    }
    this.blocked = blocked;
    fireChanged();
  }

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
    SwtThreads.checkSwtThread();
  }

  @Override
  public void select(@NotNull ResourceKey key) {
  }
}
