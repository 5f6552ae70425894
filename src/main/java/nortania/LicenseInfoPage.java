/*
 * Dialog showing the details of one license. Its content is an info panel built from the license
 * info through the wizard installer's storage, with no extra options passed.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class LicenseInfoPage extends ActionDialog
{
  final License license;
  final LicenseWizard wizard;

  LicenseInfoPage( LicenseWizard wizard, int style, String id, ShellProvider shell, License license )
  {
    super( style, id, shell );
    this.wizard = wizard;
    this.license = license;
  }

  @Override
  @NotNull
  protected Control createContent( @NotNull Composite parent )
  {
    final Composite c = LicenseInfoPanels.createInfoPanel( wizard.installer.storage.createFor( license.getInfo() ), null, parent );
    return c;
  }
}
