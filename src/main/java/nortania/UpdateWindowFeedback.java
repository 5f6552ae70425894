/*
 * Forwards each updater progress callback to the update window. Step callbacks give updateSteps
 * the step being entered and, where there is one, the step before it, in the order checking,
 * building, verifying, activating. activationFinished passes null with the activating step, and
 * cleanupStarted passes the cleaning step alone.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the progress of an installation update in the steps and dialogs of the update window.
 */
final class UpdateWindowFeedback implements UpdateProgressSink {
  private final UpdateWindow window;

  UpdateWindowFeedback(@NotNull UpdateWindow window) {
    this.window = window;
  }

  @Override
  public void updateStarted() {
    window.updateSteps(window.checkingStep);
  }

  @Override
  public void buildStarted() {
    window.updateSteps(window.buildingStep, window.checkingStep);
  }

  @Override
  public void verifyStarted() {
    window.updateSteps(window.verifyingStep, window.buildingStep);
  }

  @Override
  public void activationStarted() {
    window.updateSteps(window.activatingStep, window.verifyingStep);
  }

  @Override
  public void activationFinished() {
    window.updateSteps(null, window.activatingStep);
  }

  @Override
  public void cleanupStarted() {
    window.updateSteps(window.cleaningStep);
  }

  @Override
  public void showError(@NotNull String message, @NotNull String details) {
    // Errors go through the window under the fixed heading Update failed.
    window.showError(window.title, "Update failed", message, details);
  }

  @Override
  public void showWarning(@NotNull String message, @NotNull String details) {
    // The warning dialog is built here from the window's title and dialog context, and it is run
    // through BlockingResultWaiter.waitForStatus.
    BlockingResultWaiter.waitForStatus(() -> MessageDialog2.warn(window.title, message, details, null, true, window.dialogContext));
  }

  @Override
  public void askRetry(@NotNull String title, @NotNull String message) {
    window.askRetry(title, message);
  }
}
