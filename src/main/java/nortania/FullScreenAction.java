package nortania;

/**
 * Toggles the maximized state of a window (AbstractWindow creates it as the action of Window > Maximize).
 */
class FullScreenAction extends ActionBase {

  final AbstractWindow window;

  FullScreenAction(AbstractWindow window) {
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
