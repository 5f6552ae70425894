package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Shows a licence selected in the licence panel and activates it once the user confirms.
 */
final class LicenseWizard {
  final ExpiryMessages installer;
  private final ShellProvider shell;

  LicenseWizard(@NotNull ExpiryMessages installer, @NotNull ShellProvider shell) {
    this.installer = installer;
    this.shell = shell;
  }

  void confirm(@NotNull License license) {
    final LicenseInfoPage page = new LicenseInfoPage(this, 2160, "scLicenseFileConfirm", shell, license);
    page.getAffirmativeAction().setText(RegisterTexts.getRegisterLabel());
    page.open(new ActivateLicenseAction(this, license));
  }
}
