/*
 * Wizard page where the user accepts the license agreement and then either starts a trial or
 * registers through an on-premise license server. The constructor reads the license state, file
 * path and actions from the wizard's ActivationManager and builds the server panel. createControl
 * must run before updateControls or onNext, since both use the controls it creates. updateControls
 * ties the controls together: the agreement box gates the rest, and the registered box is forced
 * on once a license file or another license state exists. onNext hands the choice to the wizard as
 * connectToServer or startTrial.
 */
package nortania;

import java.net.URI;
import java.nio.file.Path;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public class OnPremiseLicensePage extends WizardPage implements EditorChecker {
   private final String name;
   private final String subtitle;
   private final PageLabels labels;
   private final Path licensePath;
   private final ExpiryMessages serverPanel;
   private LicenseState licenseType;
   private TriStateCheckBox newUserRadio;
   private TriStateCheckBox registeredRadio;
   private Control serverControl;
   /**
    * When false, updateControls keeps the agreement box disabled and the server panel off.
    */
   private boolean ready = true;

   public OnPremiseLicensePage(
      @NotNull String pageId, @NotNull String name, @NotNull LicenseWizardPage wizardPage, @NotNull String subtitle, @NotNull PageLabels labels
   ) {
      super(pageId, wizardPage);
      this.name = name;
      this.subtitle = subtitle;
      this.labels = labels;
      ActivationManager activation = wizardPage.getLicenseService();
      this.licenseType = wizardPage.getLicenseType();
      this.licensePath = activation.getLicenseFilePath();
      LicenseAction action = activation.createLicenseAction(this.licenseType);
      LinkRegistry listener = activation.getListener();
      LicenseInfo uiState = activation.getUiState();
      // Passes allowRenew as false; a license the panel saves reaches the wizard through
      // LicenseFilePage.
      this.serverPanel = new LicenseFilePage(this, this.licensePath, action, listener, uiState, false, wizardPage.getShellProvider(), wizardPage);
   }

   @Override
   public void checkEditor(@NotNull EditorBase editor) throws VetoException {
      // Vetoes only the agreement box, and only while it is unticked; every other editor passes.
      if (editor == this.newUserRadio && !this.newUserRadio.isSelected()) {
         throw new VetoException("Please confirm that you are accepting the license agreement.");
      }
   }

   @Override
   public String getName() {
      return this.name;
   }

   @Override
   @NotNull
   public Control createControl(@NotNull Composite parent) {
      Composite contents = WidgetFactory.createInheritingComposite(parent);
      this.newUserRadio = new TriStateCheckBox(LicenseAgreementTexts.getAgreementPrompt(), contents);
      this.newUserRadio.addListener(editor -> this.updateControls());
      GridBuilder grid = new GridBuilder(contents);
      grid.addPreferredRow();
      grid.add(this.newUserRadio.getMainControl(), 0, grid.addPreferredColumn(), GridAlign.CENTER, GridAlign.FILL);
      // On Linux a gap column separates the checkbox from the agreement link.
      if (Platform2.isLinux()) {
         grid.addGapColumn();
      }

      grid.add(WidgetFactory.createLink(LicenseAgreementTexts.getAgreementLink(), event -> ExecutorSetup.openUrl(this.subtitle), contents), 0, grid.addPreferredColumn(), GridAlign.CENTER, GridAlign.FILL);
      this.registeredRadio = new TriStateCheckBox(this.labels.radioBtn_registeredUser(), contents);
      // Preselected unless the state is MISSING and no license file is known; updateControls may
      // also lock it on afterwards.
      this.registeredRadio.setSelected(this.licenseType != LicenseState.MISSING || this.licensePath != null);
      this.serverControl = this.serverPanel.createPanel(true, contents, this::updateControls);
      // Must follow createPanel, since updateControls uses serverControl.
      this.updateControls();
      this.registeredRadio.addListener(editor -> this.updateControls());
      this.registerEditors(this.getEditorRegistry());
      MnemonicAssigner mnemonicMgr = MnemonicAssigner.create();
      this.registeredRadio.attachTo(mnemonicMgr);
      this.newUserRadio.attachTo(mnemonicMgr);
      this.serverPanel.attachTo(mnemonicMgr);
      // Mnemonics are assigned only after all three parts have been attached, so they are chosen
      // together.
      mnemonicMgr.assign();
      GridBuilder gb = GridBuilder.create(contents);
      gb.addGapColumn();
      gb.addFillColumn();
      gb.add(grid, gb.addPreferredRow(), 0, 1, 2);
      gb.addGapRow();
      gb.add(this.registeredRadio, gb.addPreferredRow(), 0, 1, 2);
      gb.addGapRow();
      gb.add(this.serverControl, gb.addFillRow(), 1);
      return contents;
   }

   @Override
   public final void onNext() {
      LicenseWizardPage dialog = (LicenseWizardPage)this.getWizard();
      // On the registered path, a missing server address shows the panel's message and nothing is
      // started.
      if (this.registeredRadio.isSelected()) {
         URI serverUri = this.serverPanel.getLicenseServerUri();
         if (serverUri != null) {
            dialog.connectToServer(serverUri);
         } else {
            this.serverPanel.showMissingUri();
         }
      } else if (this.isAutoActivate()) {
         dialog.startTrial();
      }
   }

   protected boolean isAutoActivate() {
      return true;
   }

   public void resetLicenseType() {
      // REGISTRATION_REQUIRED is neither MISSING nor EXPIRED, so updateControls then locks the
      // registered box on.
      this.licenseType = LicenseState.REGISTRATION_REQUIRED;
      this.updateControls();
   }

   private void registerEditors(CheckingEditorRegistry registry) {
      registry.registerCheckingEditor(this.registeredRadio, this);
      registry.registerCheckingEditor(this.newUserRadio, this);
      this.serverPanel.registerEditors(registry);
   }

   private void updateControls() {
      // Worked case: state MISSING, no license file, agreement ticked gives an enabled registered
      // box; if that box is also selected, the server panel is enabled and shown.
      boolean active = this.ready && this.newUserRadio.isSelected();
      if (this.ready) {
         this.newUserRadio.setEnabled(true);
      }

      // Only a MISSING or EXPIRED state without a license file leaves the choice to the user;
      // every other case forces registration.
      if (this.licenseType == LicenseState.MISSING && this.licensePath == null) {
         this.registeredRadio.setEnabled(active);
      } else if (this.licenseType == LicenseState.EXPIRED && this.licensePath == null) {
         this.registeredRadio.setEnabled(active);
      } else {
         this.registeredRadio.setEnabled(false);
         this.registeredRadio.setSelected(true);
      }

      boolean server = this.registeredRadio.isSelected();
      this.serverPanel.setEnabled(server && active);
      // Visibility follows the registered box alone, while enabling the panel also needs the
      // agreement; fitShell runs after the layout change.
      this.serverControl.setVisible(server);
      this.getWizard().fitShell();
      // Runs last, so the enabling above cannot leave the agreement box active when the page is
      // not ready.
      if (!this.ready) {
         this.newUserRadio.setEnabled(false);
      }
   }
}
