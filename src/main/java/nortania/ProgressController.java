package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Provides current cancel state and progress status of running process.
 *
 * @see CancelToken
 */
public final class ProgressController implements CancelToken {
  private final SyncFlag state;
  private final ProgressReporter view;

  /**
   * Creates.
   *
   * @param view view that will be driven by this controller
   */
  public ProgressController(@NotNull final ProgressReporter view) {
    this.state = new SyncFlag();
    this.view = view;
  }

  /**
   * Configures cancel state.
   *
   * @see CancelToken#setCancelled
   */
  @Override
  public void setCancelled(final boolean cancelled) {
    state.setCancelled(cancelled);
  }

  /**
   * Retrieves cancel state.
   *
   * @see #setCancelled
   * @see CancelToken#isCancelled
   */
  @Override
  public boolean isCancelled() {
    return state.isCancelled();
  }

  /**
   * Gets the underlying views that will be driven by this controller.
   *
   * @see #ProgressController
   */
  public ProgressReporter getView() {
    return view;
  }

  /**
   * Returns current state.
   */
  public Action getStatus() {
    return state.getWorker();
  }

  /**
   * Brings controller into initial state.
   */
  public void reset() {
    state.reset();

    setCancelled(false);

    view.setText(null);
    view.setProgress(0, 1);
  }
}
