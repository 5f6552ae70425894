/*
 * Runs a setup wizard. It shows a license-type page and a settings page first, and adds a
 * startup-window page later. The settings and startup pages share the sync model taken from the
 * SyncSession. createPages must run before createPage or present, because both use pages that
 * createPages builds. The startup page is created early but is added only when present() runs, so
 * it follows the two pages added in createPages.
 */
package com.miratra.nortania;

import com.miratra.sc.application.InstallationPaths;
import com.miratra.sc.application.LicenseAgreement;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

import nortania.ActivationManager;
import nortania.LicenseAgreementTexts;
import nortania.LicenseState;
import nortania.LicenseWizardPage;
import nortania.OnPremiseLicensePage;
import nortania.ShellProvider;
import nortania.WizardPage;

final class SetupWizard extends LicenseWizardPage {
  private final InstallationPaths application;
  private final SyncSession setupState;
  private final LicenseState context;
  private OnPremiseLicensePage licensePage;
  private WizardPage startupPage;
  /**
   * Kept in a field so setProcessing can switch its enabled state.
   */
  private SettingsPanel extraPage;

  public SetupWizard(@NotNull LicenseState state, InstallationPaths application, @NotNull ActivationManager service,
                     SyncSession view, Executor executor, ShellProvider shellProvider) {
    super("fcSetup", state, service, executor, shellProvider);
    this.context = state;
    this.application = application;
    this.setupState = view;
    setTitle(LicenseAgreementTexts.getSetUpTitle());
    getExitButton().setText(LicenseAgreementTexts.getExitLabel());
  }

  @Override
  protected void createPages() {
    licensePage = new OnPremiseLicensePage(
            "License Type",
            LicenseAgreementTexts.getWelcomeMessage(context),
            this,
            LicenseAgreement.getLicenseUrl(this.application),
            () -> "Register existing license");
    // Built here but added only in present(), so it comes after the license and settings pages.
    startupPage = new StartupPage(this, setupState.getSyncModel());
    extraPage = new SettingsPanel(this, setupState.getSyncModel().getPreferencesView());
    addPage(licensePage);
    addPage(extraPage);
  }

  @Override
  protected @NotNull OnPremiseLicensePage createPage() {
    // Returns the page built in createPages; it is null if createPages has not run yet.
    return licensePage;
  }

  @Override
  protected void present() {
    // Appending the startup page before showNextPage makes it the page that the advance moves
    // onto.
    addPage(startupPage);
    showNextPage();
  }

  @Override
  protected void setProcessing(boolean processing) {
    // The page's enabled state follows the processing flag directly: true enables it and false
    // disables it.
    extraPage.setEnabled(processing);
  }
}
