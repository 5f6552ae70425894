/*
 * Adapts a LinkedPair to an Action; executing it calls link.
 */
package nortania;

class ActionAdapter extends Action {
  final LinkedPair action;

  ActionAdapter(LinkedPair action) {
    
    this.action = action;
  }

  @Override
  protected void execute() {
    action.link();
  }
}
