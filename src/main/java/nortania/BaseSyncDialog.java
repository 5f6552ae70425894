/*
 * Builds a dialog shell with a message header across the top, the subclass's content below it and
 * a button row at the bottom. The header shows a headline, info text and an error line, and error
 * messages can also switch the affirmative button on or off.
 */
package nortania;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseSyncDialog extends ActionDialog {
  
  private final MessagePanel header;

  protected BaseSyncDialog( int dialogMode,
                            @NotNull String dialogId,
                            String messageText,
                            String message2,
                            @NotNull ShellProvider shellProvider )
  {
    this( dialogMode, dialogId, messageText, message2, null, shellProvider );
  }

  protected BaseSyncDialog( int dialogMode,
                            @NotNull String dialogId,
                            String messageText,
                            String message2,
                            @Nullable Image image,
                            @NotNull ShellProvider shellProvider )
  {
    super( dialogMode, dialogId, shellProvider );
    // The header is created against the shell that the superclass constructor obtained from the
    // provider; its controls are only created later, in layoutShell.
    header = new MessagePanel( messageText, message2, image, getShell() );
    addChange( UiComponentType.dialogHeadline, ChangeAction.add );
    addChange( UiComponentType.dialogFutherInformation, ChangeAction.add );
    addChange( UiComponentType.dialogInfo, ChangeAction.add );
  }

  @Override
  protected void layoutShell( @NotNull Shell parent ) {
    // The mnemonic helper exists only while the controls are created; assign runs after the
    // header, content and buttons exist, and the field is then cleared.
    layoutHelper = MnemonicAssigner.create();
    Composite panel = WidgetFactory.createInheritingComposite( parent );
    Control headerControl = header.createControl( panel );
    Control contentControl = createContent( panel );
    Control buttons = createButtonArea( panel );
    DialogMetrics metrics = DialogMetrics.getInstance();
    Insets insets = metrics.getScaledDialogInsets( panel );
    int factor = Metrics.getDpiFactorOf( panel );
    // The grid has three columns (left inset, filling middle, right inset) and six rows: header,
    // top inset, filling content, gap, buttons, bottom inset.
    GridBuilder gridBuilder = GridBuilder.create( panel );
    gridBuilder.addFixedColumn( insets.left );
    gridBuilder.addFillColumn();
    gridBuilder.addFixedColumn( insets.right );
    gridBuilder.addPreferredRow();
    gridBuilder.addFixedRow( insets.top );
    gridBuilder.addFillRow();
    // The insets come already scaled, but the small gap is multiplied by the DPI factor here.
    gridBuilder.addFixedRow( metrics.getSmallGap() * factor );
    gridBuilder.addPreferredRow();
    gridBuilder.addFixedRow( insets.bottom );
    // The header sits in row 0 and spans all three columns, so it reaches past the side insets.
    gridBuilder.add( headerControl, 0, 0, 1, 3 );
    gridBuilder.add( contentControl, 2, 1 );
    gridBuilder.add( buttons, 4, 1 );
    layoutHelper.assign();
    layoutHelper = null;
  }

  public void setMessage( @Nullable String text ) {
    // A null text clears the error and enables OK; any non-null text is shown as an error and
    // disables OK.
    showMessage( text, text == null );
  }

  protected void setHeadline( @Nullable String headline ) {
    setTitle( TextUtil.nullToEmpty( headline ) );
  }

  /** Shows the headline and the information text in the header. */
  protected void setHeader( @Nullable String headline, @Nullable String info ) {
    header.setHeadline( TextUtil.nullToEmpty( headline ) );
    header.setInfo( info );
  }

  protected void setOkEnabled( boolean enabled ) {
    getAffirmativeAction().setEnabled( enabled );
  }

  protected void showMessage( @Nullable String text, boolean accept ) {
    header.setError( text );
    setOkEnabled( accept );
  }

}
