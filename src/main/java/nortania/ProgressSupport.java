package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Progress of the running directory compare task: offers the stop action that cancels it.
 */
public final class ProgressSupport {
  private final Action stopAction;
  @Nullable
  private LatchingFlag running;

  public ProgressSupport() {
    stopAction = Action.create(StatusLabels.stopLabel(), this::stop);
    stopAction.setEnabled(false);
  }

  @NotNull
  public Action getStopAction() {
    return stopAction;
  }

  /** Called when a task starts; the stop action cancels it until {@link #end()}, while the task lets it. */
  public void begin(@NotNull LatchingFlag token) {
    running = token;
    stopAction.setEnabled(true);
  }

  public void end() {
    running = null;
    stopAction.setEnabled(false);
  }

  private void stop() {
    if (running != null) {
      running.markCancelled();
    }
  }
}
