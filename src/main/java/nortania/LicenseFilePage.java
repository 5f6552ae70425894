/*
 * Adapts the expiry panel to the license wizard. A license the panel saves goes to the wizard's
 * applyLicense, which stores its installation as the pending action. The panel's disposed check
 * follows the wizard's.
 */
package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

class LicenseFilePage extends ExpiryMessages {
    final LicenseWizardPage wizard;
    final OnPremiseLicensePage page;

    LicenseFilePage(OnPremiseLicensePage page, Path licensePath, LicenseAction licenseAction, LinkRegistry listener, LicenseInfo uiState, boolean allowRenew, ShellProvider shellProvider, LicenseWizardPage wizardPage) {
        super(licensePath, licenseAction, listener, uiState, allowRenew, shellProvider);
        this.page = page;
        this.wizard = wizardPage;
    }

    @Override
    protected void saveLicense(@NotNull License license, boolean renewed) {
        this.wizard.applyLicense(license);
    }

    @Override
    protected boolean checkDisposed() {
        return this.wizard.isDisposed();
    }
}
