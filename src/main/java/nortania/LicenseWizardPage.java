/*
 * Runs the license wizard's final step. Each way of getting a license (a trial, a license file or
 * an on-premise server) stores a pending action and calls present. Button id 2 on the last page
 * then runs that action instead of the default handling. Server work runs through TaskDialog on
 * the given executor and returns a callback that updates the UI. Failures appear in a dialog keyed
 * by the subclass's key suffix. A successful activation reads the stored license back through
 * createView and ends in finishActivation.
 */
package nortania;

import java.net.URI;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class LicenseWizardPage extends WizardDialog {
   private final LicenseState licenseType;
   final ActivationManager licenseService;
   @NotNull
   private final Executor executor;
   /**
    * Set by startTrial, applyLicense or a verified server connection; while it is null, button 2
    * keeps the base behaviour.
    */
   @Nullable
   private Runnable pendingAction;

   protected abstract void present();

   protected abstract void setProcessing(boolean processing);

   @NotNull
   protected abstract OnPremiseLicensePage createPage();

   protected LicenseWizardPage(
      @NotNull String title, @NotNull LicenseState licenseType, @NotNull ActivationManager licenseService, @NotNull Executor executor, @NotNull ShellProvider shell
   ) {
      super(2160, title, shell);
      this.licenseType = licenseType;
      this.licenseService = licenseService;
      this.executor = executor;
   }

   @Override
   protected void buttonPressed(int id) {
      // Only button 2 on the last page with a pending action is intercepted; every other case,
      // including a null action, goes to WizardDialog.
      if (id != 2 || pendingAction == null || !isLastPage()) {
         super.buttonPressed(id);
      } else {
         pendingAction.run();
      }
   }

   @NotNull
   public final LicenseState getLicenseType() {
      return this.licenseType;
   }

   @NotNull
   public final ActivationManager getLicenseService() {
      return this.licenseService;
   }

   public void startTrial() {
      this.pendingAction = this::requestTrial;
      this.present();
   }

   public void applyLicense(@NotNull License license) {
      // Installation happens only when the pending action runs, not here; a LicenseException from
      // installLicense is shown by runActivation.
      this.pendingAction = () -> this.runActivation(() -> this.licenseService.installLicense(license));
      this.present();
   }

   public void connectToServer(URI serverUri) {
      TaskDialog.runTask(
         (monitor, context) -> {
            monitor.setText(Messages.get("Verifying connection to license server"));
            String url = serverUri.toString();

            try {
               this.licenseService.verifyLicenseServer(url);
               // On success the callback only arms the fetch step, so the license is fetched when
               // the pending action later runs.
               return shellProvider -> {
                  this.pendingAction = this.createFetchTask(url);
                  this.present();
               };
            } catch (LicenseException2 licenseException) {
               return shellProvider -> {
                  SyncDialogs.runSyncWithOptions(
                     "scSetupCommercialWizardOnPremiseConnectionFailed" + this.getKeySuffix(),
                     this.getTitle(),
                     "Failed to connect to the on-premise license server.",
                     "Connecting to '" + url + "' failed with following error:\n\n" + licenseException.getMessage(),
                     false,
                     this.getShellProvider(),
                     new UiComponentType[0]
                  );
                  // After the error dialog, setRunning(true) re-enables the content and requests
                  // focus so the user can try again.
                  this.setRunning(true);
               };
            }
         },
         this.executor,
         "License Server",
         false,
         false,
         this.getShellProvider()
      );
   }

   protected void finishActivation(@NotNull LicenseInfo2 result) {
      // Calls the base class directly so button 2 is not redirected back to the pending action,
      // which would loop.
      super.buttonPressed(2);
   }

   @NotNull
   private Runnable createFetchTask(String url) {
      return () -> {
         // Content stays disabled during the fetch; only the failure branch re-enables it.
         this.getContent().setEnabled(false);
         TaskDialog.runTask((monitor, context) -> {
            monitor.setText(Messages.get("Fetching license from license server"));
            Triple outcome = this.licenseService.fetchLicense(url);
            return shellProvider -> {
            // The outcome's first element is the license state; the second and third are the
            // failure dialog's message and detail text.
            if (outcome.first != LicenseState.VALID) {
               SyncDialogs.runSyncWithOptions(
                  "scSetupCommercialWizardOnPremiseRegistrationFailed" + this.getKeySuffix(),
                  this.getTitle(),
                  (String)outcome.second,
                  (String)outcome.third,
                  false,
                  this.getShellProvider(),
                  new UiComponentType[0]
               );
               this.getContent().setEnabled(true);
            } else {
               this.applyStoredLicense();
            }
            };
         }, this.executor, "License Server", false, false, this.getShellProvider());
      };
   }

   private void runActivation(Activatable activation) {
      try {
         activation.activate();
         this.applyStoredLicense();
      } catch (LicenseException licenseException) {
         SyncDialogs.runSyncWithOptions(
            "scSetupCommercialWizardRegistrationFailed" + this.getKeySuffix(),
            this.getTitle(),
            licenseException.message,
            licenseException.detail,
            false,
            this.getShellProvider(),
            new UiComponentType[0]
         );
      }
   }

   private void applyStoredLicense() {
      this.finishActivation(this.licenseService.createView());
   }

   private void requestTrial() {
      // Disables the content and passes false to setProcessing before the trial request is sent
      // with a callback bound to this dialog.
      this.setRunning(false);
      this.licenseService.executeRequest(new LicenseCallback(this), UiExecutor.forDisplay(this));
   }

   void setRunning(boolean processing) {
      this.setProcessing(processing);
      this.getContent().setEnabled(processing);
      if (processing) {
         // Focus is requested asynchronously, tied to this dialog, after the content has been
         // enabled.
         SwtThreads.asyncExecWhile(() -> this.getContent().setFocus(), this);
      }
   }
}
