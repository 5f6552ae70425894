/*
 * Runs the about dialog's upgrade action once the user confirms the upgrade dialog.
 */
package nortania;

class UpgradeConfirmation extends ChoiceHandler {
    final UpgradeInstallationButton upgradeButton;

    UpgradeConfirmation(UpgradeInstallationButton upgradeButton) {
        this.upgradeButton = upgradeButton;
    }

    @Override
    protected void onConfirm() {
        this.upgradeButton.aboutDialog.upgradeAction.run();
    }
}
