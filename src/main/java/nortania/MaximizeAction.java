package nortania;

/**
 * Toggles the maximized state of a window; checked while the window is maximized.
 */
class MaximizeAction extends ActionBase {

  final AbstractWindow window;

  MaximizeAction(AbstractWindow window) {
    this.window = window;
  }

  @Override
  public void refresh() {
    setChecked(window.shell.getMaximized());
    update();
  }

  @Override
  protected void execute() {
    window.shell.setMaximized(!window.shell.getMaximized());
    refresh();
  }
}
