package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Dialog button action that presses the dialog button with the given result id, which by
 * default closes the dialog with this result.
 */
public class DialogResultAction extends Action {
  private final Context dialog;
  private final int result;

  public DialogResultAction(@NotNull Context dialog, @NotNull String label, int result) {
    super(label);
    this.dialog = dialog;
    this.result = result;
  }

  @Override
  protected void execute() {
    dialog.buttonPressed(result);
  }
}
