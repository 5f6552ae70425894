package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks the user to confirm an operation before running it.
 */
public final class ConfirmDialogs {

  /** Shows the question with OK and Cancel and runs {@code runnable} if the user confirms. */
  public static void runConfirmed(@NotNull String message, @Nullable String details, @NotNull ShellProvider shellProvider,
      @NotNull Runnable runnable) {
    new ConfirmationDialog(MessageDialog.WARNING, null, "Confirm", message, details, Messages.getOk(), Messages.getCancel(),
        false, shellProvider).open(new RunnableOptionHandler(runnable));
  }
}
