/*
 * Wizard page that asks whether a two-choice control should start the file manager or the classic
 * welcome window. createControl reads the initial choice from GlobalSettings.isOpenFileManager.
 * applyChanges writes the choice back before handing off to the base class. createControl must run
 * before applyChanges, because the choice control only exists after it.
 */
package com.miratra.nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import nortania.ControlBinder;
import nortania.GlobalSettings;
import nortania.MnemonicAssigner;
import nortania.StartupChoiceControl;
import nortania.UserIdentity;
import nortania.WidgetFactory;
import nortania.WizardPage;

final class StartupPage extends WizardPage {

  private final GlobalSettings settings;
  private StartupChoiceControl startupChoice;

  public StartupPage(@NotNull SetupWizard application, GlobalSettings settings) {
    super("Initial Window", application);
    this.settings = settings;
  }

  @Override
  public String getDescription() {
    return "Select whether the File Manager or classic Welcome-window should be shown when starting " + UserIdentity.getEmail() + " without command line parameters.";
  }

  @Override
  public @NotNull Control createControl(@NotNull Composite parent) {
    final Composite ret = WidgetFactory.createInheritingComposite(parent);
    // The true flag and the two labels are passed straight to StartupChoiceControl; the first
    // label maps to the "open file manager" setting.
    startupChoice = new StartupChoiceControl("On startup show", "Dual-pane File Manager", "Classic Welcome-window", true, ret);
    startupChoice.setFirstSelected(settings.isOpenFileManager());
    // Mnemonics are assigned only after the control is attached, so the assigner sees the
    // control's labels.
    final MnemonicAssigner assigner = MnemonicAssigner.create();
    startupChoice.attachTo(assigner);
    assigner.assign();
    ControlBinder.create(ret).add(startupChoice);
    return ret;
  }

  @Override
  protected void applyChanges(@NotNull Runnable callback) {
    // The setting is stored before super.applyChanges, so the callback already sees the new value.
    settings.setOpenFileManager(startupChoice.isFirstSelected());
    super.applyChanges(callback);
  }
}
