/*
 * Fallback page for requesting an evaluation manually: it shows a link to the given URL and a
 * multi-line field where the received certificate is pasted. A checking editor parses the field
 * text through the EvaluationLicense client on each validation and stores the parsed
 * ActivationData. getCertificate therefore returns the last text that parsed successfully, or null
 * if none has.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public class EvaluationRequestPage extends SyncEditorDialog
{
  private final String url;
  private final EvaluationLicense client;
  private MultiLineTextField certificateField;
  private ActivationData certificate;

  public EvaluationRequestPage( @NotNull String url, @NotNull EvaluationLicense client, @NotNull ShellProvider shell )
  {
    super( 67696, "scEvaluationManualRequest", "Request evaluation manually", UserIdentity.getEmail() + " has failed to automatically request an evaluation certificate.", shell );
    this.client = client;
    this.url = url;
    setHeadline( "Activation" );
  }

  @Override
  @NotNull
  protected Control createContent( @NotNull Composite parent )
  {
    final Composite certificatePanel = WidgetFactory.createInheritingComposite( parent );

    certificateField = new MultiLineTextField( null, true, 100, 100, certificatePanel );
    // A parse failure is rethrown as a VetoException carrying the parse message, and certificate
    // then keeps whatever value it held before.
    createEditorRegistrar().registerCheckingEditor( certificateField, editor -> {
      if (editor == certificateField)
      {
        try
        {
          certificate = (ActivationData) client.parseEncodedLicense( certificateField.getNonNullText() );
        }
        catch ( LicenseException2 e )
        {
          throw new VetoException( e.getMessage() );
        }
      }
    } );

    // The width hint scales with the display's DPI factor; for example, a factor of 2 gives 1400.
    final int linkWidthHint = 700 * Metrics.getDpiFactorOf( certificatePanel );

    final BorderManager d = BorderManager.create( certificatePanel );

    // The label text places the URL in square brackets, followed by the words shown for the link.
    d.add( TextControls.createStyledLabel( LabelFactory.withColon( "Click [" + url + " this link] to manually request the evaluation license in your browser and paste the received certificate here" ), SwtThreads.getDisposer().getLinkFont(), linkWidthHint, certificatePanel, new LinkMenuProvider() ) );
    d.addGap();

    d.add( certificateField.getControl() );

    return certificatePanel;
  }

  /**
   * Null until the pasted text has parsed at least once.
   */
  public ActivationData getCertificate()
  {
    return certificate;
  }
}
