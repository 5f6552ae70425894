/*
 * Builds and drives an SWT panel for supplying a licence by server URL, by file or by a renewal
 * request. createPanel, and optionally layoutButtons, create the widgets, and updateEnabled
 * applies the combined enabled and editable flags to them. Licence files are loaded through the
 * LicenseAction and handed to a LicenseWizard. Renewal replies arrive through a listener and are
 * posted to the UI thread, where released and checkDisposed stop work for a panel that is gone.
 * Subclasses decide how a licence is saved and how disposal is detected.
 */
package nortania;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.util.Objects;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Panel to register a licence: the URL of an on-premise licence server, a licence file or a renewal of the
 * installed licence. Licence files are checked by the {@link LicenseAction} and confirmed before they are saved.
 */
public abstract class ExpiryMessages {

  @NotNull
  public static String getMessage() {
    return "Your license does not cover this version of " + UserIdentity.getEmail() + ".";
  }

  @NotNull
  public static String getDetails() {
    return "Please ask your administrator for a renewed license or download a version covered by your license from www.vendor.example/download/.";
  }

  @Nullable
  private final Path licensePath;
  private final LicenseAction action;
  private final LinkRegistry links;
  final LicenseInfo storage;
  private final boolean allowRenew;
  private final ShellProvider shell;

  private TextInput serverField;
  private Button fileButton;
  private Link renewLink;
  /**
   * enabled is set by the owner, and editable goes false while a renewal runs; the widgets are
   * active only when both are true.
   */
  private boolean enabled = true;
  private boolean editable = true;
  /**
   * Once set, queued results and errors are dropped; nothing resets it.
   */
  private boolean released;

  protected ExpiryMessages(@Nullable Path licensePath, @NotNull LicenseAction action, @NotNull LinkRegistry links, @NotNull LicenseInfo storage,
      boolean allowRenew, @NotNull ShellProvider shell) {
    this.licensePath = licensePath;
    this.action = action;
    this.links = links;
    this.storage = storage;
    this.allowRenew = allowRenew;
    this.shell = shell;
  }

  /**
   * Saves the confirmed licence; {@code renewed} tells whether it was received from the licence server.
   */
  protected abstract void saveLicense(@NotNull License license, boolean renewed);

  protected abstract boolean checkDisposed();

  @NotNull
  public String getTitle() {
    return "Enter the URL of your license server or select your license file.";
  }

  /**
   * @param withFileButton whether the button to select a licence file is part of the panel (otherwise see
   *                       {@link #layoutButtons})
   * @param onChange       called whenever the input changes
   */
  @NotNull
  public Control createPanel(boolean withFileButton, @NotNull Composite parent, @NotNull Runnable onChange) {
    final Composite contents = WidgetFactory.createInheritingComposite(parent);
    serverField = new TextInput("License Server URL:", false, contents);
    serverField.setHint("https://");
    // Every edit of the URL field runs onChange.
    serverField.addListener(editor -> onChange.run());

    // The purchase link's label and target both come from the registry's "register" entry; a click
    // opens the URL in the background.
    final LinkEntry purchase = links.findLink("register");
    final Link purchaseLink = WidgetFactory.createLink("<a>" + purchase.label + "</a>", event -> ExecutorSetup.openUrl(purchase.url), contents);

    // Three columns: preferred, gap and fill. The URL field goes in column 0 and every later
    // widget in column 2, each below a gap row.
    final GridBuilder grid = GridBuilder.create(contents);
    grid.addPreferredColumn();
    grid.addGapColumn();
    grid.addFillColumn();
    grid.add(serverField, grid.addPreferredRow(), 0);
    if (withFileButton) {
      fileButton = createFileButton(contents);
      grid.addGapRow();
      grid.add(fileButton, grid.addPreferredRow(), 2, GridAlign.CENTER, GridAlign.BEGIN);
    }
    // The renewal link appears only when the constructor allows it and the action reports that it
    // can renew.
    if (allowRenew && action.canRenew()) {
      renewLink = WidgetFactory.createLink("<a>Request a renewed license from the license server</a>", event -> renew(), contents);
      grid.addGapRow();
      grid.add(renewLink, grid.addPreferredRow(), 2, GridAlign.CENTER, GridAlign.BEGIN);
    }
    grid.addGapRow();
    grid.add(purchaseLink, grid.addPreferredRow(), 2, GridAlign.CENTER, GridAlign.BEGIN);
    // The widgets are created after setEnabled or setBusy may already have run, and those calls
    // skip widgets that don't exist yet, so the current flags are applied here.
    updateEnabled();
    return contents;
  }

  /**
   * Adds the button to select a licence file to the button bar of the dialog showing this panel.
   */
  public void layoutButtons(@NotNull MnemonicAssigner mnemonics, @NotNull ButtonBarBuilder builder) {
    // This replaces any button made by createPanel, so later state updates reach only the button
    // in the bar.
    fileButton = builder.createButton(Action.create(LicenseAgreementTexts.getLicenseFileLabel() + "...", this::selectLicenseFile), ButtonType.OTHER);
    mnemonics.addButton(fileButton);
    // Applies the current flags to the new button for the same reason as in createPanel.
    updateEnabled();
  }

  public void attachTo(@NotNull MnemonicAssigner mnemonics) {
    final org.eclipse.swt.widgets.Label label = serverField.getLabel();
    // A mnemonic is added only when the text input has a label.
    if (label != null) {
      mnemonics.addLabel(label);
    }
    if (fileButton != null) {
      mnemonics.addButton(fileButton);
    }
  }

  public void registerEditors(@NotNull CheckingEditorRegistry registry) {
    registry.registerCheckingEditor(serverField, editor -> {
      // A null text passes the check; any other text must yield a URI from getLicenseServerUri, or
      // the edit is vetoed.
      if (serverField.getText2() != null && getLicenseServerUri() == null) {
        throw new VetoException("Please enter a valid http(s) URL.");
      }
    });
  }

  /**
   * @return the entered licence server URL, or null if none or no valid one has been entered
   */
  @Nullable
  public URI getLicenseServerUri() {
    final String text = serverField.getText2();
    if (text == null) {
      return null;
    }
    try {
      final URI uri = new URI(text);
      final String scheme = uri.getScheme();
      if (uri.getHost() == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
        return null;
      }
      return uri;
    }
    catch (URISyntaxException ex) {
      return null;
    }
  }

  public void showMissingUri() {
    SyncDialogs.runSyncWithOptions("scLicenseServerUrlMissing", "License", "The license server URL is missing or invalid.",
        "Please enter the URL of your on-premise license server, e.g. https://license.example.com/.", false, shell);
    serverField.reveal();
  }

  public void clearFields() {
    serverField.setText(null);
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
    updateEnabled();
  }

  /**
   * @param editable false while a request is running, true to allow input again
   */
  public void setBusy(boolean editable) {
    this.editable = editable;
    updateEnabled();
  }

  public void release() {
    released = true;
  }

  /**
   * Reports a licence that can't be registered; may be called from any thread.
   */
  protected void showError(@NotNull String detail) {
    // Posting to the UI thread lets background threads call this; the dialog is dropped if the
    // panel was released or disposed by the time it runs.
    SwtThreads.asyncExec(() -> {
      if (released || checkDisposed()) {
        return;
      }
      SyncDialogs.runSyncWithOptions("scLicenseRegistrationFailed", "License", "The license can't be registered.", detail, false, shell);
    });
  }

  private void updateEnabled() {
    final boolean active = enabled && editable;
    if (serverField != null) {
      serverField.setEnabled(active);
    }
    // Disposed buttons and links are skipped; serverField is only checked for null.
    if (fileButton != null && !fileButton.isDisposed()) {
      fileButton.setEnabled(active);
    }
    if (renewLink != null && !renewLink.isDisposed()) {
      renewLink.setEnabled(active);
    }
  }

  @NotNull
  private Button createFileButton(@NotNull Composite parent) {
    final Button button = new Button(parent, org.eclipse.swt.SWT.PUSH);
    button.setText(LicenseAgreementTexts.getLicenseFileLabel() + "...");
    button.addListener(org.eclipse.swt.SWT.Selection, event -> selectLicenseFile());
    return button;
  }

  private void selectLicenseFile() {
    // The chooser opens at licensePath, which may be null.
    FileChooser.forOpen(null, null, "Select License File").show(licensePath, shell, path -> {
      final License license;
      try {
        // A load failure shows its detail and stops; a loaded licence goes to a new LicenseWizard
        // for confirmation.
        license = action.load((Path) path);
      }
      catch (LicenseException ex) {
        showError(ex.detail);
        return;
      }
      new LicenseWizard(this, shell).confirm(license);
    });
  }

  private void renew() {
    // Inputs go inactive before the request; each listener outcome goes through onRenewDone, which
    // activates them again.
    setBusy(false);
    action.renew(new LicenseUpdateListener() {
      @Override
      public void newLicense(@NotNull License license) {
        onRenewDone(() -> saveLicense(license, true));
      }

      @Override
      public void onMessage(@Nullable String notificationKey, String notificationLevel, String notificationMessage, int messageType) {
        // The server's message is shown when present, otherwise a fixed text.
        onRenewDone(() -> showError(Objects.requireNonNullElse(notificationMessage, "The license server could not renew the license.")));
      }

      @Override
      public void onEmpty() {
        onRenewDone(() -> showError("The license server has no renewed license for you."));
      }

      @Override
      public void onUnchanged() {
        onRenewDone(() -> showError("The license server has no newer license than the installed one."));
      }

      @Override
      public void onInvalid() {
        onRenewDone(() -> showError("The license server sent an invalid response."));
      }

      @Override
      public void onLicenseState(@NotNull LicenseState state) {
        onRenewDone(() -> showError(state.describe()));
      }

      @Override
      public void onFailure() {
        onRenewDone(() -> showError("Failed to connect to the license server."));
      }
    });
  }

  /**
   * The result runs on the UI thread after inputs are active again. If the panel was released or
   * disposed, neither step runs and the inputs stay inactive.
   */
  private void onRenewDone(@NotNull Runnable result) {
    SwtThreads.asyncExec(() -> {
      if (released || checkDisposed()) {
        return;
      }
      setBusy(true);
      result.run();
    });
  }
}
