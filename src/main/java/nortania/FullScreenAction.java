package nortania;

/**
 * Toggles the full-screen mode of a window; checked while the window is full-screen.
 */
class FullScreenAction extends ActionBase {

  final AbstractWindow window;

  FullScreenAction(AbstractWindow window) {
    this.window = window;
    setCheckable(true);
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
