/*
 * SWT panel for choosing one of three proxy modes with radio buttons and editing the host, port,
 * user and password, moving these values between the widgets and a ProxySettings. createControl
 * builds every widget and must run before refresh, bindTo, saveSettings or validateAndRun, which
 * all use the fields it fills. refresh loads settings into the widgets, saveSettings validates
 * them and writes them back, and validateAndRun passes the entered password to a ProxyEnvironment
 * before running a task. The panel listens to its own radios and checkbox to keep the manual and
 * password groups visible only for the matching selection.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class ProxySettingsPanel
    implements EditorListener {

  private final String appName;
  /**
   * When true, updateVisibility does nothing, so the groups keep the visibility they had when they
   * were created.
   */
  private final boolean disabled;

  private RadioOption2 systemRadio;
  private RadioOption2 manualRadio;
  private RadioOption2 noProxyRadio;
  private TextInput hostField;
  private IntegerInputProvider portSpinner;
  private TriStateCheckBox authCheckbox;
  private TextInput userField;
  private TextInputField passwordField;
  private CardComposite passwordPanel;
  private Control passwordNote;
  private Control manualGroup;
  private Control passwordGroup;

  public ProxySettingsPanel(String appName, boolean disabled) {
    this.appName = appName;
    this.disabled = disabled;
  }

  // EditorListener

  @Override
  public void editorChanged(@NotNull EditorBase editor) {
    if (editor == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    updateVisibility();
  }

  public void refresh(ProxySettings proxySettings, ProxyEnvironment environment) {
    // The card panel shows the plain-text password note only when the environment is not enabled,
    // and shows no card otherwise.
    passwordPanel.showControl(environment.isEnabled() ? null : passwordNote);
    boolean useProxy = proxySettings.getEffectiveHost() != null;
    // An effective host selects noProxyRadio, auto-detect selects manualRadio, and anything else
    // selects systemRadio; saveSettings maps the radios back the same way.
    if (useProxy) {
      noProxyRadio.select();
    } else if (proxySettings.isAutoDetect()) {
      manualRadio.select();
    } else {
      systemRadio.select();
    }
    // Host, port and user are filled from the stored values even when the proxy is off, so
    // switching modes shows the last entries.
    hostField.setText(proxySettings.getHost());
    portSpinner.setValue(proxySettings.getPort());
    authCheckbox.setSelected(proxySettings.getEffectiveUser() != null);
    userField.setText(proxySettings.getUser());
    // The password field is cleared only for an interactive environment; otherwise its contents
    // remain.
    if (environment.isInteractive()) {
      passwordField.clearText();
    }
  }

  public Control createControl(Composite parent) {
    Composite composite = WidgetFactory.createInheritingComposite(parent);
    ButtonGroup buttonGroup = new ButtonGroup();
    systemRadio = new RadioOption2(Messages.s(), buttonGroup, composite);
    manualRadio = new RadioOption2(Messages.t(), buttonGroup, composite);
    noProxyRadio = new RadioOption2(Messages.u(), buttonGroup, composite);
    // The manual group creates authCheckbox, so it must be built before the checkbox gets a
    // listener below.
    manualGroup = createManualGroup(composite);
    systemRadio.addListener(this);
    manualRadio.addListener(this);
    noProxyRadio.addListener(this);
    authCheckbox.addListener(this);
    // Selecting noProxyRadio drives the enablement of the host, port and checkbox controls. The
    // user, password and note controls follow authCheckbox, with noProxyRadio also added to that
    // enabler.
    WidgetEnabler.attachToEach(noProxyRadio, WidgetEnabler.forWidget(hostField),
        WidgetEnabler.forWidget(portSpinner.getTextInput()),
        WidgetEnabler.forWidget(authCheckbox)
    );
    WidgetEnabler.attachTo(authCheckbox,
        WidgetEnabler.forWidget(userField),
        WidgetEnabler.forWidget(passwordField),
        WidgetEnabler.forControl(passwordPanel)
    ).addWidget(noProxyRadio);
    // Runs once so the initial visibility matches the radio and checkbox state before any change
    // event arrives.
    updateVisibility();
    // Four preferred rows, separated by gap rows, hold the three radios and the manual group.
    GridBuilder grid = GridBuilder.create(composite);
    grid.addGapColumn();
    grid.addFillColumn();
    grid.addPreferredRow();
    grid.addGapRow();
    grid.addPreferredRow();
    grid.addGapRow();
    grid.addPreferredRow();
    grid.addGapRow();
    grid.addPreferredRow();
    grid.add(systemRadio, 0, 0, 1, 2);
    grid.add(manualRadio, 2, 0, 1, 2);
    grid.add(noProxyRadio, 4, 0, 1, 2);
    grid.add(manualGroup, 6, 1);
    return composite;
  }

  public void bindTo(MnemonicAssigner dialog) {
    systemRadio.addTo(dialog);
    manualRadio.addTo(dialog);
    noProxyRadio.addTo(dialog);
    hostField.assignMnemonics(dialog);
    portSpinner.assignMnemonics(dialog);
    authCheckbox.attachTo(dialog);
    userField.assignMnemonics(dialog);
    passwordField.assignMnemonics(dialog);
  }

  public void saveSettings(ProxySettings proxySettings)
      throws OperationException {
    boolean autoDetect = false;
    String host = null;
    int port = 0;
    String user = null;
    // Host, port and user are read and validated only when noProxyRadio is selected. An empty
    // host, or an empty user while the checkbox is ticked, raises an OperationException tied to
    // that field before anything is written.
    boolean useProxy = noProxyRadio.isSelected();
    if (useProxy) {
      host = hostField.getText2();
      if (host == null) {
        throw new OperationException(hostField, "qProxySettingsEnterValidHost", "Please enter a valid host.", "To not use a proxy, select the '" + Messages.s() + "' option.");
      }
      port = portSpinner.getValue();
      if (authCheckbox.isSelected()) {
        user = userField.getText2();
        if (user == null) {
          throw new OperationException(userField, "qProxySettingsEnterUsername", "Please enter a username.", "If your proxy does not need authentication, unselect the '" + Messages.x() + "' option.");
        }
      }
    } else if (manualRadio.isSelected()) {
      autoDetect = true;
    }
    if (useProxy) {
      // With the checkbox cleared, user is null here, which turns authentication off while keeping
      // the stored user.
      proxySettings.setUser(user);
      proxySettings.setHost(host);
      proxySettings.setPort(port);
    } else {
      // Any other mode only disables the proxy, and autoDetect is true only for manualRadio; for
      // example, manualRadio results in setHost(null) followed by setAutoDetect(true).
      proxySettings.setHost(null);
    }
    proxySettings.setAutoDetect(autoDetect);
  }

  public void validateAndRun(ProxyEnvironment environment, Runnable r) {
    String password = null;
    // A password is read only when noProxyRadio and the checkbox are both ticked. If the
    // environment is interactive and the field is blank, the task runs directly without
    // runWithPrompt. Otherwise runWithPrompt receives the password, or null when no password was
    // read.
    if (noProxyRadio.isSelected()
        && authCheckbox.isSelected()) {
      if (environment.isInteractive() && passwordField.isBlank()) {
        r.run();
        return;
      }
      password = passwordField.getText2();
    }
    environment.runWithPrompt(password, r);
  }

  private void updateVisibility() {
    if (disabled) {
      return;
    }
    boolean manualEnabled = noProxyRadio.isSelected();
    // The password group sits inside the manual group, so it is visible only when both the radio
    // and the checkbox are selected.
    boolean authenticating = manualEnabled && authCheckbox.isSelected();
    manualGroup.setVisible(manualEnabled);
    passwordGroup.setVisible(authenticating);
  }

  private Control createManualGroup(Composite parent) {
    Composite composite = WidgetFactory.createInheritingComposite(parent);
    hostField = TextInput.createSingleLine(Messages.v(), composite);
    // The port input is bounded by 0 and 65536, as passed to IntegerInputProvider.
    portSpinner = new IntegerInputProvider(Messages.w(), composite, 0, 65536);
    authCheckbox = new TriStateCheckBox(Messages.x(), composite);
    passwordGroup = createPasswordGroup(composite);
    ControlBinder binder = ControlBinder.create(composite);
    binder.add(hostField);
    binder.addGap();
    binder.add(portSpinner.getTextInput());
    binder.addGap();
    binder.add(authCheckbox);
    binder.addGap();
    binder.add(passwordGroup);
    return composite;
  }

  private Control createPasswordGroup(Composite parent) {
    Composite composite = WidgetFactory.createInheritingComposite(parent);
    userField = TextInput.createSingleLine(Messages.y(), composite);
    passwordField = new TextInputField(Messages.z(), composite);
    passwordPanel = new CardComposite(composite);
    // The note sits in a card panel so that refresh can show or hide it; its width is 400 scaled
    // by the composite's DPI factor.
    passwordNote = TextControls.createLabel("Note: The password will be stored in plain text in " + this.appName + "'s configuration area!",SwtThreads.getDisposer().getDefaultFont(), 400 * Metrics.getDpiFactorOf(composite), passwordPanel);
    GridBuilder grid = GridBuilder.create(composite);
    grid.addGapColumn();
    grid.addFillColumn();
    grid.addPreferredColumn();
    grid.addPreferredColumn();
    grid.addPreferredRow();
    grid.addGapRow();
    grid.addPreferredRow();
    grid.addGapRow();
    grid.addPreferredRow();
    grid.add(userField, 0, 1);
    grid.add(passwordField, 2, 1);
    grid.add(passwordPanel, 4, 1, 1,  3);
    return composite;
  }
}
