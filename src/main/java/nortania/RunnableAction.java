/*
 * Adapts a Runnable to an Action and runs it directly when the action executes.
 */
package nortania;

class RunnableAction extends Action {

  final Runnable runnable;
  final ActionMenuController owner;

  RunnableAction(ActionMenuController owner, Runnable runnable) {

    this.owner = owner;
    this.runnable = runnable;
  }

  @Override
  protected void execute() {
    runnable.run();
  }
}
