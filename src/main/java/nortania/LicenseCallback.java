/*
 * Handles the outcomes of an evaluation licence request started from a licence wizard page. A
 * received licence is written through the page's licence service, and the wizard then finishes
 * with a freshly created view. Refusals, denials and failed requests show a synchronous dialog
 * instead. Every outcome handler ends in complete(), which re-enables the page unless it has been
 * disposed. Link lookups go to the licence service's listener.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Receives the results of an evaluation request started from a licence wizard and applies them to it.
 */
final class LicenseCallback implements LicenseListener {
  private final LicenseWizardPage wizard;

  LicenseCallback(@NotNull LicenseWizardPage wizard) {
    this.wizard = wizard;
  }

  @Override
  @NotNull
  public LinkEntry findLink(@NotNull String name) {
    return wizard.getLicenseService().getListener().findLink(name);
  }

  @Override
  public void notifyLicenseChanged(@NotNull ActivationData licenseInfo) {
    // Storing and finishing run before the page is re-enabled; complete still runs when storing
    // failed.
    applyActivationData(licenseInfo);
    complete();
  }

  @Override
  public void requestLicense(@NotNull String email, @NotNull String id, @NotNull EvaluationLicense client) {
    final EvaluationRequestPage page = new EvaluationRequestPage(id, client, wizard.getShellProvider());
    // The ActivationListener gets this callback, so the request page reports its results back
    // here.
    page.open(new ActivationListener(this, page));
  }

  @Override
  public void reset() {
    SyncDialogs.runSyncWithOptions("scEvaluationRefused", wizard.getTitle(), "The evaluation request has been refused.", "The license server refused to issue an evaluation license; please register an existing license.", false, wizard.getShellProvider());
    // After a refusal, the licence type on the page from createPage is reset before re-enabling.
    wizard.createPage().resetLicenseType();
    complete();
  }

  @Override
  public void close() {
    SyncDialogs.runSyncWithOptions("scEvaluationDenied", wizard.getTitle(), "Evaluation is not possible.", "No evaluation license can be issued for this machine; please register a license file.", false, wizard.getShellProvider());
    complete();
  }

  @Override
  public void setLicenseInfo(@NotNull String name, @NotNull String customer, boolean approved) {
    // Only an unapproved request shows a dialog, with name as its message and customer as its
    // detail; an approved one just re-enables the page.
    if (!approved) {
      SyncDialogs.runSyncWithOptions("scEvaluationRequestFailed", wizard.getTitle(), name, customer, false, wizard.getShellProvider());
    }
    complete();
  }

  /**
   * Stores the received evaluation and finishes the wizard with the new licence state.
   */
  void applyActivationData(@NotNull ActivationData data) {
    try {
      wizard.getLicenseService().writeEvaluationLicense(data);
    }
    catch (LicenseException ex) {
      SyncDialogs.runSyncWithOptions("scEvaluationStoreFailed", wizard.getTitle(), ex.message, ex.detail, false, wizard.getShellProvider());
      // Returning here skips finishActivation, so a failed write leaves the wizard unfinished.
      return;
    }
    wizard.finishActivation(wizard.getLicenseService().createView());
  }

  /**
   * Re-enables the wizard after the request ended.
   */
  void complete() {
    if (!wizard.isDisposed()) {
      wizard.setRunning(true);
    }
  }
}
