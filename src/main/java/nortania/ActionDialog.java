/*
 * Supplies a dialog's button bar with an OK button wired to onAffirmative and a cancel button.
 * Both actions are created lazily on first request and then cached. addButtons fetches both
 * actions through their getters and makes the OK button the default.
 */
package nortania;

import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;

public abstract class ActionDialog extends ButtonedContentDialog {

  private Action affirmativeAction;
  private Action cancelAction;

  protected ActionDialog(
      int flags,
      @NotNull String title,
      @NotNull ShellProvider shellProvider)
  {
    super(flags, title, shellProvider);
  }

  @Override
  protected void addButtons(@NotNull ButtonBarBuilder builder) {
    Button defaultButton = builder.createButton(getAffirmativeAction(), ButtonType.AFFIRMATION);
    builder.createButton(getCancelAction(), ButtonType.CANCEL);
    setDefaultButton(defaultButton);
  }

  protected final Action getAffirmativeAction() {
    if (this.affirmativeAction == null) {
      this.affirmativeAction = new AffirmativeAction(this);
      this.affirmativeAction.setText(Messages.getOk());
    }
    return affirmativeAction;
  }

  protected final Action getCancelAction() {
    if (this.cancelAction == null) {
      // The cancel action carries result code -1, distinct from the 2 used when affirming.
      this.cancelAction = new DialogAction(this, Messages.getCancel(), -1);
    }
    return cancelAction;
  }

  /**
   * Default affirmative handling closes the dialog with result code 2; subclasses may override
   * this to act before closing.
   */
  protected void onAffirmative() {
    closeDialog(2);
  }
}
