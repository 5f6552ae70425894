/*
 * Dialog button that switches the dialog to its recursive plan before confirming, so a later
 * takeFor runs the recursive plan.
 */
package nortania;

class TargetTakeButton extends Action {

  final DirectoryTakeDialog dialog;

  TargetTakeButton(DirectoryTakeDialog owner, String label) {

    super(label);

    dialog = owner;
  }

  @Override
  protected void execute() {

    // confirm with the recursive plan
    dialog.plan = dialog.recursivePlan;

    dialog.onAffirmative();
  }

}
