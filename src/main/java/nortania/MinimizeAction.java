/*
 * Toggles minimization of its window; disabled while the shell is in full-screen mode, with
 * enablement recomputed when refresh calls update.
 */
package nortania;

class MinimizeAction extends ActionBase {

  final AbstractWindow window;

  MinimizeAction(AbstractWindow window) {
    this.window = window;
  }

  @Override
  protected boolean computeEnabled() {
    return !this.window.shell.getFullScreen();
  }

  @Override
  public void refresh() {
    this.update();
  }

  @Override
  protected void execute() {
    this.window.setMinimized( !this.window.isMinimized() );
  }
}
