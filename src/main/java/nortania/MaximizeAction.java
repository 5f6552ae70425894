package nortania;

/**
 * Toggles the full-screen mode of a window; checked while the window is full-screen (AbstractWindow creates it as the
 * action of Window > Full Screen).
 */
class MaximizeAction extends ActionBase {

  final AbstractWindow window;

  MaximizeAction(AbstractWindow window) {
    this.window = window;
  }

  @Override
  public void refresh() {
    setChecked(window.shell.getFullScreen());
    update();
  }

  @Override
  protected void execute() {
    window.shell.setFullScreen(!window.shell.getFullScreen());
    refresh();
  }
}
