/*
 * Dispatches option code 8 to onPrimaryChoice and 4 to onSecondaryChoice, the codes
 * TwoButtonDialog gives its buttons; any other code is ignored.
 */
package nortania;

public abstract class DualChoiceHandler implements JobCallback {

  protected abstract void onPrimaryChoice();
  protected abstract void onSecondaryChoice();

  protected DualChoiceHandler() {
  }

  @Override
  public void handleOption(int option) {
    if (option == 8) {
      this.onPrimaryChoice();
    } else if (option == 4) {
      this.onSecondaryChoice();
    }
  }
}
