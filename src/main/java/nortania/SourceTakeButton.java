/*
 * Dialog button that confirms using the dialog's current plan. It is enabled only if that plan was
 * non-null when the button was built.
 */
package nortania;

class SourceTakeButton extends Action {

  final DirectoryTakeDialog dialog;

  SourceTakeButton(DirectoryTakeDialog owner, String label) {

    super(label);

    dialog = owner;

    setEnabled(dialog.plan != null);
  }

  @Override
  protected void execute() {

    dialog.onAffirmative();
  }

}
