/*
 * Button in the about dialog's Information tab that asks for confirmation before upgrading the
 * installation; on confirmation UpgradeConfirmation runs the dialog's upgrade action.
 */
package nortania;

import org.eclipse.swt.graphics.Image;

class UpgradeInstallationButton extends ActionButton {
    final EvaluationLicense2 installation;
    /**
     * The installation's own build number, shown in the confirmation question as, for example,
     * "#1200".
     */
    final int buildNumber;
    final AboutDialog aboutDialog;

    UpgradeInstallationButton(AboutDialog aboutDialog, Image icon, String text, EvaluationLicense2 installation, int buildNumber) {
        super(icon, text);
        this.aboutDialog = aboutDialog;
        this.installation = installation;
        this.buildNumber = buildNumber;
    }

    @Override
    protected void onAction() {
        (new ConfirmationDialog("scAboutUpdateInstallation", "Upgrade Installation", "Do you want to upgrade the installation directory to version " + this.installation.getProductName() + " #" + this.buildNumber + "?", "This will take a few moments and has to restart " + UserIdentity.getEmail() + ".", "Upgrade Installation", false, this.aboutDialog.getShellProvider())).open(new UpgradeConfirmation(this));
    }
}
