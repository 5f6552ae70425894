/*
 * On confirmation, refreshes the action's model and does nothing else.
 */
package nortania;

class RefreshRunnable extends ChoiceHandler {

  final RefreshAction2 action;

  RefreshRunnable(RefreshAction2 action) {
    this.action = action;
  }

  @Override
  protected void onConfirm() {
    action.model.refresh();
  }

}
