package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Dialog button action that closes the dialog with its result; it can be triggered automatically, e.g. once an
 * auto-close delay has passed.
 */
public class DialogAction extends DialogResultAction {

  public DialogAction(@NotNull Context dialog, @NotNull String label, int result) {
    super(dialog, label, result);
  }

  /**
   * Arms (false) or fires (true) the automatic trigger; firing runs the action if it is enabled.
   */
  public void setAutoTriggered(boolean triggered) {
    if (triggered && isEnabled()) {
      run();
    }
  }
}
