/*
 * Action that closes its window through the normal Close event path.
 */
package nortania;

class CloseAction extends Action {

  final AbstractWindow window;

  CloseAction(AbstractWindow window) {
    this.window = window;
  }

  @Override
  protected void execute() {
    this.window.close2();
  }
}
