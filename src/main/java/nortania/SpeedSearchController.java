/*
 * Shows a small popup over a file list's canvas once an unhandled searchable character is typed,
 * collects further keystrokes into a filter string, and reports every change to subclasses. Keys
 * on the canvas first go to handleKey; a searchable character that handleKey leaves alone opens
 * the popup. While the popup exists, a display-wide key filter edits the text, and Backspace,
 * Escape and the navigation keys get special handling. Every way of closing ends in disposing the
 * popup, whose dispose listener removes the filter, clears the shared state and reports the
 * cleared text.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Subclasses supply handleKey, which is consulted before a typed key may open the popup, and
 * onFilterChanged, which is called after every change to the filter text.
 */
abstract class SpeedSearchController
{
  private static final Logger logger = Log2.getLogger( "directory.filter" );

  private final Control control;
  /**
   * Installed as a display filter only while the popup exists, and removed again by the popup's
   * dispose listener.
   */
  private final Listener listener;
  /**
   * Set in show and nulled on dispose, so it holds text only while the popup is open.
   */
  private String filterText;

  /**
   * The popup and filterField are created together in show and reset together on dispose.
   */
  private Shell popup;
  private Text filterField;

  protected abstract void onFilterChanged( @Nullable String filterText );

  protected abstract boolean handleKey( int modifiers, char character, int keyCode );

  protected SpeedSearchController( FileListPane pane )
  {
    final Control control = pane.getCanvas();
    this.control = control;
    listener = this::handleFilterKey;
    final Listener listener = event ->
    {
      if( event.type == 1 )
        handleTyping( event );
      else if( event.type == 16 )
        onFocusOut();
    };
    control.addListener( SWT.KeyDown, listener );
    control.addListener( SWT.FocusOut, listener );
  }

  private void handleTyping( Event event )
  {
    // Skips key events that another listener has already cancelled.
    if( !event.doit ) return;

    char ch = event.character;
    int keyCode = event.keyCode;
    int modifier = event.stateMask & SWT.MODIFIER_MASK;

    // A keystroke with no character and one of these key codes is ignored before handleKey sees
    // it.
    if( (ch == 0) && (keyCode == 131072 || keyCode == 262144 ||
        keyCode == 65536 || keyCode == 4194304) ) return;

    // Any modifier state other than exactly 131072 leaves the key to the canvas.
    if( event.stateMask != 131072 && (event.stateMask & SWT.MODIFIER_MASK) != 0 ) return;
    // Once the popup is open, typing goes through handleFilterKey instead.
    if( popup != null ) return;

    // Consuming the key here also keeps the popup from opening.
    if( handleKey( modifier, ch, keyCode ) )
    {
      event.doit = false;
      return;
    }

    if( event.keyLocation == 2 )
      return;

    // The character is consumed so the canvas does not act on it too, and it becomes the initial
    // filter text.
    if( isSearchable( ch ) )
    {
      event.doit = false;
      show( String.valueOf( ch ) );
    }
  }

  private void handleFilterKey( Event event )
  {
    // The display filter sees key events from the whole display, so it does nothing while no popup
    // exists.
    if( popup == null ) return;

    char ch = event.character;
    int keyCode = event.keyCode;
    int modifier = event.stateMask & SWT.MODIFIER_MASK;

    if( (ch == 0) && (keyCode == 131072 || keyCode == 262144 ||
        keyCode == 65536 || keyCode == 4194304) ) return;

    // Closes the popup without cancelling the event, so the key still reaches its target.
    if( modifier == SWT.MOD1 && keyCode == 118 )
    {
      hide();

      return;
    }

    if( modifier == 131072 || modifier == 0 )
    {
      switch (keyCode)
      {
        case SWT.BS:
          event.doit = false;
          // Backspace on empty text is still consumed but changes nothing.
          if( filterText.length() > 0 )
          {
            filterText = filterText.substring( 0, filterText.length() - 1 );
            updateFilter();
          }
          return;

        case SWT.ESC:
          event.doit = false;
          hide();
          return;

        case SWT.CR:
        case SWT.ARROW_LEFT:
        case SWT.ARROW_RIGHT:
          // don't cancel the event:
        {
          hide(); // but remove filter popup

          return;
        }

        case SWT.ARROW_DOWN:
        case SWT.ARROW_UP:
        case SWT.PAGE_DOWN:
        case SWT.PAGE_UP:
        case SWT.HOME:
        case SWT.END:
        {
          // keep the filter popup open and don't cancel the event
          return;
        }
      }

      // Other keys fall through here; for example, with "ab" typing 'c' gives "abc" and one
      // onFilterChanged call.
      if( isSearchable( ch ) )
      {
        event.doit = false;
        appendChar( ch );
      }
    }
  }

  private void onFocusOut()
  {
    hide();
  }

  private void show( @NotNull String initialText )
  {
    // Reuses the existing field and replaces only its displayed text; filterText is left as it is.
    if( filterField != null )
    {
      filterField.setText( initialText );
      filterField.setSelection( initialText.length() );
      return;
    }

    logger.info( "showing with " + initialText );
    Display display = control.getDisplay();

    Color bg = display.getSystemColor( SWT.COLOR_INFO_BACKGROUND );
    Color fg = display.getSystemColor( SWT.COLOR_INFO_FOREGROUND );

    // The shell is parented to the control's shell, disabled and created without focus.
    popup = new Shell( control.getShell(), SWT.ON_TOP | SWT.NO_FOCUS );
    popup.setEnabled( false );
    popup.setBackground( bg );
    popup.setForeground( fg );
    ThemeSupport.setSkin( "speedSearch", popup );

    GridLayout layout = new GridLayout( 2, false );
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    layout.horizontalSpacing = DialogMetrics.getInstance().getMinButtonWidth();
    popup.setLayout( layout );

    final Control label = LabelFactory.createLabel( "Filter", popup );
    label.setBackground( bg );
    label.setForeground( fg );
    ThemeSupport.setSkin( "inherit", label );
    label.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, false, true ) );

    filterField = new Text( popup, SWT.SINGLE );
    filterField.setText( initialText );
    filterField.setSelection( initialText.length() );
    filterField.setLayoutData( new GridData( GridData.FILL, GridData.FILL, true, true ) );

    // on mac, hide the popup when a menu item gets selected:
    if( Platform2.isMac() )
    {
      final Listener filter = event ->
      {
        if( event.widget instanceof MenuItem )
        {
          hide();
        }
      };
      // The selection filter lives only as long as the popup, because dispose removes it.
      display.addFilter( SWT.Selection, filter );
      popup.addListener( SWT.Dispose, event -> display.removeFilter( SWT.Selection, filter ) );
    }

    resizePopup();

    Rectangle bounds = Metrics.getScreenBounds( control );
    if( control instanceof Table table && (Platform2.isWindows() || Platform2.isMac() ) )
    {
      // account for the table header
      bounds.y += table.getHeaderHeight();
    }

    // Places the popup just above the control's top edge, clamped at 0; for example, bounds.y 15
    // with a popup 24 high gives y 0.
    popup.setLocation( bounds.x, Math.max( 0, bounds.y - popup.getSize().y ) );

    // Hide, focus loss and a menu selection on the Mac all dispose the popup, so this is the
    // single teardown path.
    popup.addListener( SWT.Dispose, event ->
    {
      EventUtil.removeFilter( listener, display );
      filterText = null;
      popup = null;
      filterField = null;
      updateFilter();
    } );

    popup.setVisible( true );
    EventUtil.addFilter( listener, display );

    // The filter text is set only after the popup is visible and the key filter is installed;
    // updateFilter then fills the field and notifies the subclass.
    filterText = initialText;
    updateFilter();
  }

  private void appendChar( char ch )
  {
    filterText += ch;
    updateFilter();
  }

  private void updateFilter()
  {
    if( filterField != null )
    {
      filterField.setText( filterText );
      resizePopup();
    }

    // The text is passed through TextUtil.trimToNull before the subclass sees it.
    onFilterChanged( TextUtil.trimToNull( filterText ) );
  }

  private void hide()
  {
    if( popup != null )
    {
      logger.info( "hiding" );
      popup.dispose();
    }
  }

  private void resizePopup()
  {
    boolean addedSpace = false;

    // on windows, measure an empty text field with a space in it:
    if( Platform2.isWindows() && filterField.getCharCount() == 0 )
    {
      filterField.setText( " " );
      addedSpace = true;
    }

    Point size = SizeUtils.preferredSize( popup );

    // The temporary space is removed again, so measuring never changes the field's text.
    if( addedSpace ) filterField.setText( "" );

    // limit to passed control width:
    int maxWidth = control.getSize().x;
    // Adds 20 pixels of slack but never exceeds the control's width; for example, a preferred
    // width of 150 on a 160-wide control gives 160.
    size.x = Math.min( maxWidth, size.x + 20 );

    popup.setSize( size );
  }

  private static boolean isSearchable( char ch )
  {
    // Accepts letters and digits of any script plus printable ASCII above space; for example, 'é'
    // passes through isLetterOrDigit, while a space or a control character fails.
    return Character.isLetterOrDigit( ch ) || ch > ' ' && ch < 127;
  }

}
