/*
 * Base class for error dialogs with two actions. The checked state of the ignore action controls
 * whether buttons can close the dialog. Subclasses place the exit action through
 * createJustExitButton, and pressing it reaches exitApplication through JustExitAction.
 */
package nortania;

import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;

public abstract class ErrorDialog extends ButtonedContentDialog {
  protected final DialogResultAction ignoreButton;
  protected final Action exitButton;

  protected ErrorDialog(int typeMask, @NotNull String title, boolean ignoreButtonEnableByDefault, ShellProvider shellProvider) {
    super(typeMask | 0x10000, title, shellProvider);
    setTitle("Internal Error");
    this.ignoreButton = new DialogResultAction(this, "Ignore (Dangerous)", -1);
    this.ignoreButton.setChecked(ignoreButtonEnableByDefault);
    this.exitButton = new JustExitAction(this, "Just Exit");
  }

  // The dialog can only be closed by a button once the ignore option is checked.
  @Override
  protected void buttonPressed(int buttonId) {
    if (!this.ignoreButton.isChecked()) {
      return;
    } else {
      super.buttonPressed(buttonId);
    }
  }

  /**
   * Unchecks ignore so that buttons stop closing the dialog; debug builds keep the current state.
   */
  public void clearIgnoreFlag() {
    if (Debug.debugBuild) {
      return;
    }
    this.ignoreButton.setChecked(false);
  }

  protected Button createJustExitButton(ButtonBarBuilder buttonBarBuilder) {
    return buttonBarBuilder.createButton(this.exitButton, ButtonType.AFFIRMATION_DANGEROUS);
  }

  /**
   * Disposes the SWT display first, then exits through the shutdown hooks.
   */
  protected void exitApplication() {
    SwtThreads.disposeDisplay();
    ShutdownHooks.exit();
  }
}
