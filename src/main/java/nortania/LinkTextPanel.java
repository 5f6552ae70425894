/*
 * Read-only single-line StyledText in which some spans act as links. setSegments builds the text
 * from alternating plain and link pieces and records each link span as a TextSpan. The mouse
 * listeners look up the span under the pointer: hovering underlines it, a left click copies it,
 * and a context menu offers it for copying. A focus-in on the text runs the callback passed in.
 */
package nortania;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.Nullable;

final class LinkTextPanel
{
  /**
   * TextSpans for the link segments of the current text, in text order; rebuilt on every
   * setSegments call.
   */
  private final List ranges = new ArrayList();
  private final StyledText text;

  public LinkTextPanel( Composite parent, Runnable callback )
  {
    text = new StyledText( parent, SWT.SINGLE | SWT.READ_ONLY );

    SwtThreads.getDisposer().register( text );

    text.setCaret( null );
    ThemeSupport.setSkin( "inherit", text );
    text.setBackground( parent.getBackground() );
    text.setCursor( parent.getDisplay().getSystemCursor( SWT.CURSOR_ARROW ) );

    final StyleRange linkStyle = new StyleRange();
    linkStyle.underline = true;
    linkStyle.underlineStyle = SWT.UNDERLINE_LINK;

    Listener listener = event ->
    {
      if( event.type == SWT.MouseMove )
      {
        Point selection = text.getSelection();

        TextSpan range = null;
        // Links are only highlighted while nothing is selected, so hovering never competes with a
        // text selection.
        if( selection.x == selection.y )
          range = findRangeAt( new Point( event.x, event.y ) );

        if( range == null )
          clearLinkStyle();
        else
        {
          int length = text.getCharCount();
          // Replacing the styles over the whole text with just this one range also removes the
          // underline from any link hovered before.
          text.setStyleRanges( 0, length, new int[]{range.start, range.length}, new StyleRange[]{linkStyle} );
        }
      }
      else if( event.type == SWT.MouseUp )
      {
        if( event.button == 1 )
        {
          Point selection = text.getSelection();
          if( selection.x != selection.y )
            return; // releasing a text selection

          String text2 = getTextAtEvent( event );
          if( text2 == null )
            return;

          SwtThreads.copyToClipboard( text2 );
        }
      }
      else if( event.type == SWT.MouseExit )
        clearLinkStyle();
      else if( event.type == SWT.MenuDetect && event.detail == 0 )
      {
        Point selection = text.getSelection();
        String selectedText;
        boolean isLink;
        // A text selection takes precedence: its text is offered as a plain Copy item. Otherwise
        // the link under the pointer becomes the default item, and with no link under the pointer
        // no menu appears.
        if( selection.x != selection.y )
        {
          selectedText = text.getSelectionText();
          isLink = false;
        }

        else
        {
          selectedText = getTextAtEvent( event );
          if( selectedText == null )
            return;

          isLink = true;
        }

        PopupMenus.showMenuAt( menuBuilder ->
        {
          CopyTextAction action = new CopyTextAction( this, "Copy", selectedText );
          if( isLink )
            menuBuilder.addDefaultItem( action );
          else
            menuBuilder.addItem( action );
        }, event.x, event.y, text );
      }
      else if( event.type == SWT.FocusIn )
        callback.run();
    };

    text.addListener( SWT.MouseMove, listener );
    text.addListener( SWT.MouseExit, listener );
    text.addListener( SWT.MouseUp, listener );
    text.addListener( SWT.MenuDetect, listener );
    text.addListener( SWT.FocusIn, listener );

    SizeUtils.configureTextWidget( text );
  }

  public Control getControl()
  {
    return text;
  }

  public void setSegments( String... segments )
  {
    this.ranges.clear();
    StringBuilder allText = new StringBuilder();

    for( int i=0; i<segments.length; i++ )
    {
      String segment = segments[i];
      int start = allText.length();

      // Odd-indexed segments are links, so ("", "12", " bytes") gives one span at start 0 with
      // length 2. Empty link segments get no span.
      if( i % 2 == 1 && segment.length() > 0 )
        this.ranges.add( new TextSpan( start, segment.length() ) );

      allText.append( segment );
    }

    this.text.setText( allText.toString() );
  }

  @Nullable
  private String getTextAtEvent( Event event )
  {
    Point selection = text.getSelection();
    if( selection.x != selection.y )
    {
      // With a selection, only the context menu takes the selected text; a click that ends a
      // selection yields nothing.
      return event.type == SWT.MenuDetect ? text.getSelectionText() : null;
    }

    // MenuDetect reports display coordinates, so they are converted to control coordinates first;
    // mouse events already arrive in control coordinates.
    TextSpan range = findRangeAt( event.type == SWT.MenuDetect ? text.toControl( event.x, event.y ) :  new Point( event.x, event.y ) );

    if( range == null )
      return null;

    // getText takes an inclusive end offset, hence end - 1.
    return text.getText( range.start, range.end - 1 );
  }

  @Nullable
  private TextSpan findRangeAt( Point position )
  {
    // A negative offset means the point is not over any character.
    int offset = text.getOffsetAtPoint( position );
    if( offset < 0 )
      return null;

    for( Iterator I = this.ranges.iterator(); I.hasNext(); )
    {
      TextSpan range = (TextSpan) I.next();
      if( range.contains( offset ) )
        return range;
    }

    return null;
  }

  private void clearLinkStyle()
  {
    text.setStyleRanges( 0, text.getCharCount(), null, null );
  }
}
