/*
 * Connects the expiry-message panel logic to a LicenseSetupPage. Installing a license goes through
 * the ActivationManager, and on success the page is asked to restart or exit. The busy flag is
 * mirrored onto the page by revalidating its editors or clearing its message.
 */
package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

class LicenseFileInstaller extends ExpiryMessages
{
  final ActivationManager store;
  final LicenseSetupPage page;

  LicenseFileInstaller( LicenseSetupPage page, Path storePath, LicenseAction check, LinkRegistry listener, LicenseInfo state, boolean showLater, ShellProvider shell, ActivationManager store )
  {
    super( storePath, check, listener, state, showLater, shell );
    this.page = page;
    this.store = store;
  }

  @Override
  protected void saveLicense( @NotNull License license, boolean emailed )
  {
    try
    {
      store.installLicense( license );
    }
    catch ( LicenseException e )
    {
      showError( e.detail );
      return;
    }

    if ( emailed )
    {
      SwtThreads.asyncExecOnControl( () ->
      {
        page.restartOrExit();
      }, page.getShell() );
    }
    else
    {
      page.restartOrExit();
    }
  }

  @Override
  protected boolean checkDisposed()
  {
    return page.isDisposed();
  }

  @Override
  public void setBusy( boolean busy )
  {
    super.setBusy( busy );
    if ( busy )
    {
      page.validateEditors();
    }
    else
    {
      page.showMessage( null, false );
    }
  }
}
