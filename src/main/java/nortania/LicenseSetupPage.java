/*
 * Dialog for registering a license through a license server. The constructor picks the description
 * from the license state and builds a LicenseFileInstaller, which supplies the panel, the editors
 * and extra buttons. Confirming validates the editors, then fetches the license on the executor
 * inside a task dialog. On failure it reports the problem and clears the fields; on success it
 * goes on to restartOrExit. Without an ApplicationRestarter the cancel button reads Exit, and a
 * successful registration closes the dialog directly.
 */
package nortania;

import java.net.URI;
import java.nio.file.Path;
import java.util.concurrent.Executor;

import com.miratra.sc.application.ApplicationRestarter;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LicenseSetupPage extends SyncEditorDialog
{
  /**
   * Null means no known state; this value picks the description and decides whether the copy-id
   * link is added.
   */
  @Nullable private final LicenseState licenseType;
  private final ActivationManager licenseStore;
  private final Executor executor;
  private final ApplicationRestarter application;
  private final ExpiryMessages registerPanel;

  public LicenseSetupPage(
      @Nullable LicenseState licenseType,
      @NotNull ActivationManager licenseStore,
      @NotNull Executor executor,
      @Nullable ApplicationRestarter application,
      @NotNull ShellProvider shell )
  {
    super( 2160, "scSetupLicense", "Register license file", getDescription( licenseType ), shell );
    this.licenseType = licenseType;
    this.licenseStore = licenseStore;
    this.executor = executor;
    this.application = application;

    final Path licFile = licenseStore.getLicenseFilePath();
    final LicenseAction licChecker = licenseStore.createLicenseAction( licenseType );
    // The showLater argument is true only when a restarter was supplied.
    registerPanel = new LicenseFileInstaller( this, licFile, licChecker, licenseStore.getListener(), licenseStore.getUiState(), application != null, shell, licenseStore );

    setHeadline( registerPanel.getTitle() );
    getAffirmativeAction().setText( RegisterTexts.getRegisterLabel() );
    if ( application == null )
    {
      getCancelAction().setText( LicenseAgreementTexts.getExitLabel() );
    }
  }

  @Override
  @NotNull
  protected Control createContent( @NotNull Composite parent )
  {
    // The panel's change callback revalidates the editors. The panel is created first, then
    // attached to the layout helper, and its editors are registered with this dialog's registrar.
    final Control panel = registerPanel.createPanel( false, parent, ()->validateEditors() );
    registerPanel.attachTo( layoutHelper );
    registerPanel.registerEditors( createEditorRegistrar() );
    return panel;
  }

  @Override
  protected void addButtons( @NotNull ButtonBarBuilder builder )
  {
    // Only an expired evaluation gets the copy-id link, placed ahead of the panel's own buttons
    // and the OK and Cancel buttons.
    if ( licenseType == LicenseState.EVALUATION_EXPIRED )
    {
      EvaluationReminder.addCopyIdLink( licenseStore.getEnvironmentList(), builder );
    }
    registerPanel.layoutButtons( layoutHelper, builder );
    final Button okButton = builder.createButton( getAffirmativeAction(), ButtonType.AFFIRMATION );
    layoutHelper.addButton( okButton );
    layoutHelper.addButton( builder.createButton( getCancelAction(), ButtonType.CANCEL ) );
    setDefaultButton( okButton );
  }

  @Override
  protected void onClose( int dismissReason )
  {
    // The installer panel is released before the base class finishes closing the dialog.
    registerPanel.release();

    super.onClose( dismissReason );
  }

  @Override
  protected void onAffirmative()
  {
    // Invalid editors or a missing server URI stop here, before any fetch starts.
    if ( !validateEditors() )
    {
      return;
    }
    final URI serverUri = registerPanel.getLicenseServerUri();
    if ( serverUri == null )
    {
      registerPanel.showMissingUri();
      return;
    }
    registerPanel.setBusy( false );

    TaskDialog.runTask( ( dialog, monitor ) ->
    {
      dialog.setText( Messages.get( "Fetching license from license server" ) );

      final long start = System.currentTimeMillis();
      final Triple result = licenseStore.fetchLicense( serverUri.toString() );
      // For example, a fetch taking 120 ms sleeps a further 380 ms, while one taking 500 ms or
      // more does not sleep at all.
      final long time = System.currentTimeMillis() - start;
      // keep the progress visible for at least half a second
      if ( time < 500L )
      {
        ThreadUtil.sleepMillis( 500L - time );
      }

      // The returned callback runs once the task ends. For any state other than VALID, the second
      // and third result entries are shown in a sync dialog. The fields are then cleared and the
      // busy state is set back, so the user can try again.
      return outcome ->
      {
        if ( result.first != LicenseState.VALID )
        {
          SyncDialogs.runSyncWithOptions( "scSetupLicensedOnPremiseRegistrationFailed", getTitle(), (String) result.second, (String) result.third, false, getShellProvider() );

          registerPanel.clearFields();
          registerPanel.setBusy( true );

        }
        else
        {
          restartOrExit();
        }
      };
    }, executor, "License Server", false, false, getShellProvider() );
  }

  /**
   * With a restarter, the dialog asks whether to restart now; the button reads Restart Now when a
   * launcher exists, otherwise Exit Now. Button 2 calls restart. Any other answer calls start with
   * a message and then closes this dialog affirmatively. Without a restarter, the dialog closes
   * affirmatively at once.
   */
  final void restartOrExit()
  {
    if ( application != null )
    {
      final String buttonText = application.hasLauncher() ? "Restart Now" : "Exit Now";
      new ConfirmationDialog( MessageDialog.QUESTION, "scSetupLicenseNeedsRestart", getTitle(), UserIdentity.getEmail() + " has to be restarted for the license change to take effect.", "You can do that now or manually later.", buttonText, "Exit Later", true, getShellProvider() ).
          open( (JobCallback)( button ) ->
          {
            if ( button == 2 )
            {
              application.restart();
            }
            else
            {
              application.start( "The changed license file information should be applied now." );
              // The superclass version is called because this class's onAffirmative would start
              // another server fetch.
              super.onAffirmative();
            }
          } );
    }
    else
    {
      super.onAffirmative();
    }
  }

  @NotNull
  private static String getDescription( @Nullable LicenseState licenseType )
  {
    // Null and INVALID share the purchase-email text, and EVALUATION_EXPIRED gets the evaluation
    // text. Every other state, such as EXPIRED, gets the renewal text.
    if ( licenseType == null || licenseType == LicenseState.INVALID )
    {
      final String description = "Please provide your " + UserIdentity.getEmail() + " license file you've received by email after purchase.";
      return description;

    }
    if ( licenseType == LicenseState.EVALUATION_EXPIRED )
    {
      final String description = "Your commercial " + UserIdentity.getEmail() + " evaluation period ended. Please provide the license file you've received by email after purchase.";
      return description;
    }
    final String description = "Your existing " + UserIdentity.getEmail() + " license has expired. Please provide the new one you've received by email.";
    return description;
  }
}
