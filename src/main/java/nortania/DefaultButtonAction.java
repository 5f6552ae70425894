package nortania;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Copies the title, messages and button texts of a message dialog to the clipboard.
 */
final class DefaultButtonAction extends Action {
  private final MessageDialog dialog;
  private final Control buttonBar;

  DefaultButtonAction(@NotNull MessageDialog dialog, @NotNull Control buttonBar) {
    this.dialog = dialog;
    this.buttonBar = buttonBar;
  }

  @Override
  protected void execute() {
    dialog.copyToClipboard(buttonBar);
  }
}
