package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Receives the steps, problems and retry requests of an installation update.
 */
interface UpdateProgressSink {
  void updateStarted();

  void buildStarted();

  void verifyStarted();

  void activationStarted();

  void activationFinished();

  void cleanupStarted();

  /**
   * Shows the error and ends the updater.
   */
  void showError(@NotNull String message, @NotNull String details);

  void showWarning(@NotNull String message, @NotNull String details);

  /**
   * Blocks until the user asks to retry; ends the updater if the user cancels.
   */
  void askRetry(@NotNull String title, @NotNull String message);
}
