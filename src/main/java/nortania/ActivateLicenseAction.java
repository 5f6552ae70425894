/*
 * Confirming this choice saves the held license through the wizard's installer, with the emailed
 * flag set to false.
 */
package nortania;

class ActivateLicenseAction extends ChoiceHandler
{
  final License license;
  final LicenseWizard wizard;

  ActivateLicenseAction( LicenseWizard wizard, License license )
  {
    this.wizard = wizard;
    this.license = license;
  }

  @Override
  protected void onConfirm()
  {
    wizard.installer.saveLicense( license, false );
  }
}
