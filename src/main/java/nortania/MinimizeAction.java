package nortania;

class MinimizeAction extends ActionBase {

  final AbstractWindow window;

  MinimizeAction(AbstractWindow window) {
    this.window = window;
  }

  @Override
  protected boolean isEnabled() {
    return !this.window.shell.getFullScreen();
  }

  @Override
  public void refresh() {
    this.updateState();
  }

  @Override
  protected void perform() {
    this.window.setMinimized( !this.window.isMinimized() );
  }
}
