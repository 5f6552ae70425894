/*
 * Exit button action: it disables itself, then has its dialog exit the application.
 */
package nortania;

class JustExitAction extends Action {
  final ErrorDialog dialog;

  JustExitAction(ErrorDialog dialog, String buttonText) {
    super(buttonText);
    this.dialog = dialog;
  }

  @Override
  protected void execute() {
    this.setEnabled(false);
    this.dialog.exitApplication();
  }
}
