/*
 * Runs onConfirm for option code 2; every other code goes to onOtherChoice, which is empty by
 * default.
 */
package nortania;

public abstract class ChoiceHandler implements JobCallback {

  protected abstract void onConfirm();

  @Override
  public void handleOption(int option) {
    if (option == 2) {
      this.onConfirm();
    } else {
      onOtherChoice();
    }
  }

  protected void onOtherChoice() {
  }
}
