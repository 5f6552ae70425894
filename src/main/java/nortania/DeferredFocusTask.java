package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Runs a focus-related task of a search panel either immediately or later, asynchronously in
 * the UI thread, as long as the panel's text field is not disposed.
 */
abstract class DeferredFocusTask {
  private final SearchPanel2 panel;

  protected DeferredFocusTask(@NotNull SearchPanel2 panel) {
    this.panel = panel;
  }

  protected abstract void runDeferred();

  public final void start(boolean immediate) {
    if (immediate) {
      runDeferred();
    } else {
      SwtThreads.asyncExecOnControl(this::runDeferred, panel.getTextField());
    }
  }
}
