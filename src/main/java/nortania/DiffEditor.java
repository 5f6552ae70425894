/*
 * Shows one side of a diff in a styled text widget and paints its decorations. The constructor
 * hides the vertical bar and wires up a line styler, a margin painter, a gutter and an overview
 * ruler. One paint listener drives all of them and reports the top pixel to the shared viewport.
 * setModel installs the content, the per-line backgrounds and the overview markers, and clear
 * resets them. Horizontal scrolling is mirrored through the ScrollSynchronizer that linkWith
 * creates, so linkWith must run before setHorizontalOffset or clear is called.
 */
package nortania;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class DiffEditor extends TextViewBase
{
  final Side side;
  private final MarginPainter marginPainter;
  private final OverviewRuler overview;
  private final OverviewMapper colorMapper;
  private final GutterPainter rangePainter;
  private final CursorManager changeTracker;
  @Nullable
  HashableContent model;
  @Nullable
  private ColorProvider3 lineColorProvider;
  private ScrollSynchronizer scrollSync;

  public DiffEditor( @NotNull Side side,
                     DiffColorScheme colorScheme,
                     TextCommands commands,
                     Viewport viewport,
                     ValueHolder showEqual,
                     Composite parent,
                     ToolTipSupport toolTipSupport )
  {
    super( parent, colorScheme, commands );
    this.side = side;
    // Only the vertical bar is hidden; the horizontal bar stays and, once linkWith has run, its
    // selection events drive scrollSync.
    textWidget.getVerticalBar().setVisible( false );

    DiffColorProvider colorProvider = new DiffColorProvider( this );
    LineStyler lineStyler = new LineStyler( textWidget,
                                                          colorProvider,
                                                          colorScheme );
    changeTracker = new CursorManager( "changes" + side );
    changeTracker.addControl( getTextWidget() );
    marginPainter = new MarginPainter( colorProvider,
                                                            textWidget,
                                                            colorScheme );
    overview = new OverviewRuler( parent );
    colorMapper = new DiffColorMapper( this, side, colorScheme );
    rangePainter = new DiffGutter( this,
                                                         textWidget,
                                                         colorScheme,
                                                         toolTipSupport,
                                                         changeTracker,
                                                         showEqual );
    textWidget.addListener( SWT.Paint, ( e ) -> {
      lineStyler.paint( e, getMargin() );
      marginPainter.paint( e );
      // The top pixel goes to the left or right slot of the shared viewport, chosen by this
      // editor's side.
      int topIndex = textWidget.getTopPixel();
      if( side.isLeft() ) {
        viewport.setLeftTop( topIndex );
      } else {
        viewport.setRightTop( topIndex );
      }
      // These are the lines under the client area's first and last pixel rows; for a
      // 300-pixel-high area, the lines at pixels 0 and 299.
      int startIndex = textWidget.getLineIndex( 0 );
      Rectangle area = textWidget.getClientArea();
      int endIndex = textWidget.getLineIndex( area.height - 1 );
      rangePainter.paint( startIndex, endIndex, area, e );
      overview.setVisibleRange( startIndex, endIndex );
      // The ruler is repainted at once only on Mac.
      if( Platform2.isMac() ) {
        overview.update();
      }
    } );
    textWidget.addLineStyleListener( ( e ) -> lineStyler.styleLine( e, lineColorProvider ) );
  }

  @Override
  @Nullable
  protected Color getLineColor( int lineIndex ) {
    // The result stays null for a text line with no marker.
    Color result = null;
    if( model != null ) {
      // A marker takes priority; only lines outside every marker fall back to their meta entry.
      DiffRange change = model.markerAt( lineIndex,
                                                            LinePosition.at );
      if( change == null ) {
        if( model.lineAt( lineIndex ) == LineKind.meta ) {
          Object meta = model.getEntryValue( lineIndex );
          if( meta instanceof MovedBlock ) {
            result = colorScheme.changedColor( true );
          } else if( meta instanceof GapBlock ) {
            result = colorScheme.getDiff();
          } else {
            // A meta line must carry a MovedBlock or a GapBlock; any other value throws.
            throw new UnknownValueException();
          }
        }
      } else {
        ChangeType type = change.getType();
        if( type == ChangeType.added ) {
          result = colorScheme.addedColor( false );
        } else if( type == ChangeType.removed ) {
          result = colorScheme.removedColor( false );
        } else {
          // A changed line that has entry details gets the word-level variant of the changed
          // color.
          boolean word = model.getEntryDetails( lineIndex ) != null;
          result = colorScheme.changedColor( word );
        }
      }
    }
    return result;
  }

  @Override
  protected void setActiveLine( int activeLine ) {
    marginPainter.setActiveLine( activeLine );
  }


  @Override
  protected void setHorizontalOffset( int offset ) {
    super.setHorizontalOffset( offset );
    scrollSync.onScroll();
  }

  @Override
  protected int getChangeIndex( int offset ) {
    // Returns -1 without a model; otherwise returns the model's lineLength for the offset.
    int result = -1;
    if( model != null ) {
      result = model.lineLength( offset );
    }
    return result;
  }

  @Override
  protected boolean isTextLine( int line ) {
    return model != null && model.lineAt( line ) == LineKind.text;
  }

  public Control updateCaretVisibility() {
    return textWidget;
  }

  Control refreshLineHighlight() {
    return overview;
  }

  public void setOverviewSource( OverviewHighlighting highlighting )
  {
    overview.setHighlighting( highlighting );
  }

  public void setFont( @Nullable Font font ) {
    textWidget.setFont( font );
    updateMargins();
  }

  /**
   * The painters get null content, so later paints have nothing to draw, and the overview ruler
   * shrinks to zero lines.
   */
  public void clear() {
    model = null;
    rangePainter.setContent( null );
    marginPainter.setContent( ( HashableContent )null );
    lineColorProvider = null;
    textWidget.setText( "" );
    applyBackground( false );
    updateMargins();
    overview.setContent( 0, null, null );
    scrollSync.onScroll();
  }

  public void setModel( HashableContent content,
                        boolean equal,
                        List markers )
  {
    model = content;
    rangePainter.setContent( content );
    marginPainter.setContent( content );
    // Text blocks get computed colors. Other blocks are filled entirely with the greyed
    // foreground, in an array sized by endIndex.
    lineColorProvider = ( startIndex, endIndex, lineBase ) -> {
      Color[] result;
      if( content.lineAt( startIndex ) == LineKind.text ) {
        result = computeColors( startIndex, endIndex, lineBase, content );
      } else {
        result = new Color[ endIndex ];
        Arrays.fill( result, colorScheme.getGreyedForeground() );
      }
      return result;
    };
    // The text is set before applyLineBackgrounds, so the widget has a line for every model index
    // that gets colored.
    setContent( content );
    applyBackground( equal );
    applyLineBackgrounds();
    updateMargins();
    // The ruler receives the line count, the markers and this side's color mapper.
    overview.setContent( content.getSize(), markers, colorMapper );
  }

  public ChangeRegion computeRegion( DiffRange change,
                                               boolean at,
                                               boolean full )
  {
    // Adding the top pixel turns widget-relative line pixels into positions within the whole
    // document.
    int offset = textWidget.getTopPixel();
    int start = change.getStart( side );
    int end = change.getEnd( side );

    int x1 = textWidget.getLinePixel( start ) + offset;
    int x2;
    if( end > start ) {
      x2 = textWidget.getLinePixel( end ) + offset - 1;
    } else {
      // an empty range is shown as the border just above its start line
      x2 = x1;
      // For example, start equal to end at pixel 100 with a top of 0 gives x1 of 99 and x2 of 100.
      x1--;
    }
    // emptyLine is set only when full is requested and the range has lines on this side.
    // emptyLineAt is set only when at is requested and the other side's range is empty.
    boolean emptyLine = full && end > start;
    boolean emptyLineAt = at && change.getLength( side.opposite() ) == 0;
    return new ChangeRegion( emptyLine, emptyLineAt, x1, x2, change );
  }

  public void linkWith( DiffEditor other, Runnable afterScroll ) {
    // afterScroll is handed to runLater before the synchronizer exists.
    runLater( afterScroll );
    // Only the other editor's widget is passed in the follower list here.
    scrollSync = new ScrollSynchronizer( textWidget,
                                                             Collections.singletonList( other.textWidget ) );
    textWidget.getHorizontalBar().addListener( SWT.Selection,
                                               ( e ) -> scrollSync.onScroll() );
  }

  Side getSide() {
    return side;
  }

  private void applyLineBackgrounds() {
    if( model == null ) {
      return;
    }
    // Each model line gets the color from getLineColor; a null color gives the line the widget's
    // default background.
    for( int i = 0; i < model.getSize(); i++ ) {
      Color color = getLineColor( i );
      textWidget.setLineBackground( i, 1, color );
    }
  }

  private void updateMargins() {
    // Only the left margin is set, to the margin painter's current width.
    int left = marginPainter.getWidth();
    textWidget.setMargins( left, 0, 0, 0 );
  }

}
