/*
 * Action that hands its execution back to the owning dialog's onAffirmative.
 */
package nortania;

class AffirmativeAction extends Action {

  final ActionDialog dialog;

  AffirmativeAction(ActionDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  protected void execute() {
    dialog.onAffirmative();
  }
}
