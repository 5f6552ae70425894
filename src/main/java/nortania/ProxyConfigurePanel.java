/*
 * Shows a ProxySettingsPanel inside an ActionDialog: createContent first builds the panel's
 * controls, then fills them from config and credentials, then binds them to layoutHelper. On
 * confirmation the panel saves into config; a failure is reported through ErrorReporter and stops
 * there without reaching super.onAffirmative. Otherwise the panel validates against credentials,
 * and super.onAffirmative runs only as the callback handed to validateAndRun.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class ProxyConfigurePanel extends ActionDialog {

  private final ProxySettings config;
  private final ProxyEnvironment credentials;

  private final ProxySettingsPanel panel;

  public ProxyConfigurePanel( String appName,
                              @NotNull ProxySettings config,
                              @NotNull ProxyEnvironment credentials,
                              @NotNull ShellProvider shellProvider )
  {
    super( 2160, "qProxyConfigure", shellProvider );
    this.config = config;
    this.credentials = credentials;
    panel = new ProxySettingsPanel( appName, true );
    setTitle( Messages.proxyDialogTitle() );
  }

  @Override
  @NotNull
  protected Control createContent( @NotNull Composite parent ) {
    Control control = panel.createControl( parent );
    panel.refresh( config, credentials );
    panel.bindTo( layoutHelper );
    return control;
  }

  @Override
  protected void onAffirmative() {
    try {
      panel.saveSettings( config );
    } catch( OperationException exception ) {
      ErrorReporter.showError( exception, getShellProvider() );
      return;
    }
    panel.validateAndRun( credentials, () -> super.onAffirmative() );
  }

}
