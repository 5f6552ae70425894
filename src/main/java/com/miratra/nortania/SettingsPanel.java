/*
 * Wizard page for crash reporting that delegates its content to a CrashFootprintPage built over
 * the given SelectableOption. createControl returns that page's control, setEnabled forwards to
 * its checkbox, and dispose saves the selection before the superclass tears the page down, so the
 * choice is stored whenever the page is disposed.
 */
package com.miratra.nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import nortania.CrashFootprintPage;
import nortania.PreferencesLabels;
import nortania.SelectableOption;
import nortania.WizardPage;

final class SettingsPanel extends WizardPage {

  private final SelectableOption settings;
  private final CrashFootprintPage panel;

  public SettingsPanel(SetupWizard setupWizard, SelectableOption settings) {
    super(PreferencesLabels.getCrashReportingTitle(), setupWizard);
    this.settings = settings;

    final String details = "";
    this.panel = new CrashFootprintPage(
        settings,
        details,
        PreferencesLabels.getCrashReportingTooltip(),
        false,
        true);
  }

  @Override
  public String getDescription() {
    return PreferencesLabels.getCrashReportingDescription();
  }

  @Override
  @NotNull
  public Control createControl(@NotNull Composite parent) {
    final Control composite = panel.createControl(parent);
    return composite;
  }

  @Override
  public void dispose() {
    // Saving comes before super.dispose so the selection is read ahead of superclass teardown.
    panel.saveSelection();
    super.dispose();
  }

  public void setEnabled(boolean enabled) {
    panel.updateCheckbox(enabled);
  }
}
