/*
 * Shows completion candidates in an undecorated shell that is owned by the control's shell and
 * does not take focus. The shell is sized from the bounds of the first and last visible rows and
 * placed at a point given in the owner control's coordinates. Subclasses configure the table,
 * insert the accepted item and get a callback when the shell is disposed. The owner forwards its
 * key, traverse and focus events to handleKey, handleTraverse and handleFocusChange, which move
 * the table selection, accept it or dismiss. show stores the request, and a later accept passes it
 * to insertItem with the selected item.
 */
package nortania;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Popup shell listing completion items below a control. */
abstract class CompletionPopup implements CompletionHost {
    private static final Logger log = Log2.getLogger( "q.completion.popup" );

    /**
     * A single setting shared by all popups that decides whether Tab accepts like Return. It is
     * read on each event, so a change applies at once.
     */
    private static final BooleanOption tabCompletes = new TabCompletesSetting();
    private final Control ownerControl;
    private final Shell popupShell;
    private final EditorTable list;
    /**
     * Holds the request from the latest show call that had items, and is handed to insertItem on
     * accept. It stays null until such a call.
     */
    private CompletionRequest context;

    protected abstract void configureList( EditorTable list );
    protected abstract void onActivate();
    protected abstract void insertItem( final @NotNull CompletionItem item, final @NotNull CompletionRequest request );


    protected CompletionPopup( final @NotNull Control ownerControl ) {
        this.ownerControl = ownerControl;
        // NO_FOCUS keeps keyboard focus in the owner control while the popup is open.
        popupShell = new Shell( ownerControl.getShell(), SWT.ON_TOP | SWT.NO_FOCUS );
        ShellTitles.setTitle( "completion", popupShell );
        popupShell.setLayout( new FillLayout() );

        // One listener serves both events: deactivation dismisses, and disposal calls onActivate.
        // The subclass hook therefore runs on every dismissal, including Escape and focus loss.
        Listener whole = event -> {
            if( event.type == SWT.Deactivate ) {
                dismiss();
            } else if( event.type == SWT.Dispose ) {
                onActivate();
            }
        };
        popupShell.addListener( SWT.Dispose, whole );
        popupShell.addListener( SWT.Deactivate, whole );

        if( Platform2.isWindows() ) popupShell.setData( "miratra.border", Boolean.FALSE );

        list = new EditorTable( false, popupShell );
        list.configureDefaults();
        list.setHeaderVisible( false );
        list.setLinesVisible( false );

        // Called while this constructor runs, before any subclass field initializers, so an
        // override can rely only on its argument and this class's state.
        configureList( list );

        if( Platform2.isLinux() ) list.setItemComparator( new CompletionItemComparator( this, "" ) );
        list.updateLayout();

        ThemeSupport.setSkin( "force-focus", list.getTable() );
        Table table = list.getTable();
        table.setFont( ownerControl.getFont() );
        // A Return traversal always accepts, and Tab-next accepts only when the setting is on; any
        // other traversal returns early. Any other event accepts only when it is a plain
        // double-click.
        Listener swtListener = event -> {
            if( event.type == SWT.Traverse ) {
                switch( event.detail ) {
                    case SWT.TRAVERSE_RETURN: break;
                    case SWT.TRAVERSE_TAB_NEXT: if( !tabCompletes.getValue() ) return; break;
                    default: return;
                }
            } else if( !Metrics.isPlainDoubleClick( event ) ) return;
            acceptSelection();
        };
        table.addListener( SWT.MouseDoubleClick, swtListener );
        table.addListener( SWT.Traverse, swtListener );
    }


    public void dismiss() {
        popupShell.dispose();
    }

    public void show( CompletionRequest request,
        final @NotNull List items,
        final @Nullable CompletionItem selected,
        final @NotNull Point location )
    {
        // An empty list closes the popup, leaving the stored request and the table's items
        // unchanged.
        if( items.isEmpty() ) {
            dismiss();
            return;
        }
        context = request;
        list.setItems( items );

        if( Platform2.isLinux() ) popupShell.layout( true, false );
        Table table = list.getTable();
        // At most ten rows set the height, so 25 items give 10 rows and 3 items give 3.
        int visible = Math.min( 10, items.size() );
        int columns = table.getColumnCount();
        // On Linux the last column is zeroed and left out of the width. With 3 columns, Linux
        // packs 0 and 1 and zeroes 2; other platforms pack all three and measure up to column 2.
        int lastCol = Platform2.isLinux() ? (columns-2) : (columns-1);
        for( int col = 0; col < columns; col++ ) {
            TableColumn column = table.getColumn( col );
            if (Platform2.isLinux() && col > lastCol) {
                column.setWidth( 0 );
            }
            else {
                column.pack();
            }
            log.debug( "column = " + col + " " + column.getWidth() );
        }

        // Compute visible width and height based on the first and the last visible entries.
        TableItem first = table.getItem( 0 );
        Rectangle firstSize = first.getBounds( 0 );
        log.debug( "firstItemBounds = " + firstSize );

        TableItem last = table.getItem( visible-1 );
        Rectangle lastSize = last.getBounds( lastCol );
        log.debug( "lastItemBounds = " + lastSize );

        // Trim of an empty client area, which is the border and scroll bar overhead.
        Rectangle contentSize2 = table.computeTrim( 0, 0, 0, 0 );
        log.debug( "tableMinBounds = " + contentSize2 );

        // The width runs to the right edge of the last measured column in the last visible row.
        int pw = lastSize.x+lastSize.width;
        if( Platform2.isMac() ) pw += Math.max( 1, firstSize.x ); // Add the leading space of the first item on Mac
        Rectangle contentSize1 = table.computeTrim( 0, 0, pw, lastSize.y+lastSize.height );
        log.debug( "tableBounds = " + contentSize1 );

        // The trim offset is removed on both sides, so x=-2 and width=120 give tw=124.
        int tw = contentSize1.width-2*contentSize1.x;
        if( visible == items.size() ) tw -= contentSize2.width; // All items visible, no room for a vertical scroll bar needed
        int th = contentSize1.height-contentSize2.height-2*contentSize1.y; 

        if( Platform2.isMac() ) th++;

        // Enforce minimum size
        int minWith = visible*table.getItemHeight();
        // With 10 rows of 18 px the minimum is 180, and a shorter th becomes 180 plus the
        // empty-trim height.
        if (th<minWith) {
            th = minWith+contentSize2.height;
        }

        // Compute trim size, can only be done when we know the table preferred size.
        Rectangle trimmed = popupShell.computeTrim( 0, 0, tw, th );

        // Finally, set the popup bounds.
        Point bias = ownerControl.toDisplay( location );
        // On Linux, when the popup is already showing, it is first sized 50 px larger each way
        // before the final bounds are set.
        if (Platform2.isLinux() && popupShell.isVisible()) {
            popupShell.setSize( trimmed.width+50, trimmed.height+50 );
        }
        popupShell.setBounds( bias.x, bias.y, trimmed.width, trimmed.height );
        popupShell.setVisible( true );
        // A given item is selected by its index, and indexOf yields -1 if it is absent. Without
        // one, an existing selection is kept, or else row 0 is selected.
        if( selected != null ) {
            list.setSelectionIndex( items.indexOf( selected ) );
        } else if( list.getSelectionCount()==0 ) {
            list.setSelectionIndex( 0 );
        }
    }

    public void handleKey( Event event ) {
        // Any held modifier leaves the key to the owner, for example Shift+Down.
        if( (event.stateMask & SWT.MODIFIER_MASK) != 0 ) return;
        switch( event.keyCode ) {
            // When the setting is on, Tab falls through to accept. Otherwise it breaks and the
            // event is not consumed.
            case SWT.TAB: if( !tabCompletes.getValue() ) break; // Proceed with return...
            case SWT.KEYPAD_CR:
            case SWT.CR: acceptSelection(); consumeEvent( event ); break;
            case SWT.ESC: dismiss(); consumeEvent( event ); break;
            case SWT.ARROW_DOWN: moveSelection( 1, event ); break;
            case SWT.ARROW_UP: moveSelection( -1, event ); break;
            case SWT.PAGE_DOWN: moveSelection( getVisibleRowCount(), event ); break;
            case SWT.PAGE_UP: moveSelection( -getVisibleRowCount(), event ); break;
            // An offset of the whole item count clamps to the first or last row.
            case SWT.HOME: moveSelection( -list.getItemCount(), event ); break;
            case SWT.END: moveSelection( list.getItemCount(), event ); break;
        }
    }

    /**
     * Escape dismissal is deferred to a later turn of the owner's event loop. Return, and Tab when
     * enabled, are only consumed here; acceptance is done in handleKey.
     */
    public void handleTraverse( Event event ) {
        switch( event.detail ) {
            case SWT.TRAVERSE_ESCAPE:
                SwtThreads.asyncExecOnControl( this::dismiss, ownerControl );
                consumeEvent( event );
                break;
            case SWT.TRAVERSE_TAB_NEXT: if( !tabCompletes.getValue() ) break; // Proceed with return...
            case SWT.TRAVERSE_RETURN: consumeEvent( event ); break;
        }
    }

    public void handleFocusChange( final Event e ) {
        final Display d = e.display;
        // Deferred so the focus control is read after focus has moved. Focus on the popup or its
        // table keeps it open.
        SwtThreads.asyncExecOnControl( () -> {
            final Control focus = d.getFocusControl();
            if( focus==popupShell || focus==list.getTable() ) return;
            dismiss();
        }, list.getTable() );
    }

    private int getVisibleRowCount() {
        Table table = list.getTable();
        // Counts rows that fit fully in the client area, so 190 px with 18 px rows gives 10.
        return table.getClientArea().height/table.getItemHeight();
    }

    private void moveSelection( int offset, Event event ) {
        int selectedIndex = list.getSelectionIndex();
        // Clamped to the list, so with 5 items, index 3 and Page Down by 10 gives 4. The event is
        // consumed even when the index does not change.
        int newIndex = MathUtils.clampInt(
            0, selectedIndex+offset, list.getItemCount()-1 );
        if( newIndex != selectedIndex ) list.setSelectionIndex( newIndex );
        consumeEvent( event );
    }

    private void acceptSelection() {
        CompletionItem item = (CompletionItem)list.getSelectedItem();
        // With nothing selected, nothing is inserted and the popup stays open.
        if( item == null ) return;
        insertItem( item, context );
    }

    private static void consumeEvent( Event event ) {
        // Clearing both fields stops later listeners and default handling from acting on the
        // event.
        event.type = SWT.None;
        event.doit = false;
    }

}
