/*
 * Shows a table of items with a name column and a checksum column, and lets the user switch the
 * displayed checksum algorithm from a drop-down in the button bar. The chosen position is kept in
 * algorithmIndex and saved under "checksum.type" in the options store. That one index drives
 * getChecksum and apply, which pick the matching field of a ChecksumResult, and it also names the
 * algorithm handed to the save action. The table's context menu offers copy and save actions over
 * the current selection.
 */
package nortania;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ChecksumDialog 
  extends ButtonedContentDialog
  implements Function
{
  private final List items;
  private final Path root;
  private final FileSink source;
  private final AppState options;
  private EditorTable table;
  private Combo algorithmCombo;
  /**
   * Combo position: 0 MD5, 1 SHA-1, 2 SHA-256, 3 SHA-512; until addButtons reads the store it
   * stays 0, so MD5 is shown.
   */
  private int algorithmIndex;

  protected ChecksumDialog( List items, 
                            String title, 
                            @Nullable Path root,
                            FileSink source, 
                            AppState comparison, 
                            WindowPlacementProvider options, 
                            ShellProvider shellContext ) 
  {
    super( 2160, "fmChecksum", shellContext );
    this.items = items;
    this.root = root;
    this.source = source;
    // The AppState argument is stored here, while the placement provider passed as options is only
    // used by initPlacement.
    this.options = comparison;
    setTitle( title );
    initPlacement( "checksum", options );
  }

  @NotNull
  @Override
  protected Control createContent( @NotNull Composite parent ) {
    Composite container = WidgetFactory.createInheritingComposite( parent );
    table = new EditorTable( false, container );
    table.addColumn( new NameColumn2( this, "Name" ), true, 200 );
    table.addColumn( new ChecksumColumn( this, "Checksum" ), true, 200 );
    table.setHeaderVisible( true );
    // Row count is held between 3 and 7, so 1 item still gets 3 rows and 12 items get 7.
    int defaultRowCount = MathUtils.clampInt( 3, items.size(), 7 );
    table.setPreferredSize( defaultRowCount, 500 );
    table.setItems( items );
    options.getChecksumColumn().install( table );
    ViewSelection selection = ViewSelection.forViewer( table );
    CopyChecksumsAction copyAction 
      = new CopyChecksumsAction( "Copy", this, selection );
    ChecksumSaver saveAction = new ChecksumSaver( "Save", 
                                                                root, 
                                                                source, 
                                                                this, 
                                                                () -> algorithmIndex == 0 
                                                                        ? "md5" 
                                                                        : algorithmIndex == 1 
                                                                            ? "sha1" 
                                                                            : algorithmIndex == 2 
                                                                                ? "sha256" 
                                                                                : "sha512", 
                                                                selection, 
                                                                getShellProvider() ); 
    table.setMenuFiller( ( menu ) -> {
      menu.addItem( copyAction );
      // The separator is only marked pending, so it should appear only once the save item is added
      // after it.
      menu.flagSeparatorPending();
      menu.addItem( saveAction );
    } );
    BorderManager.create( container ).addFill( table.getControl() );
    return container;
  }

  @Override
  protected void addButtons( @NotNull ButtonBarBuilder builder ) {
    String key = "checksum.type";
    PrimitiveStore store = options.getStore();
    algorithmCombo = (Combo)builder.createControl( ( parent ) -> {
      return WidgetFactory.createDropDownCombo( (Composite)parent );
    } );
    String[] items = { "MD5", "SHA-1", "SHA-256", "SHA-512" };
    algorithmCombo.setItems( items );
    algorithmIndex = store.getInt( key, 0 );
    // A stored value outside the combo range is pulled back in, e.g. 9 becomes 3 (SHA-512) and -1
    // becomes 0 (MD5).
    algorithmIndex = MathUtils.clampInt( 0, algorithmIndex, items.length - 1 );
    algorithmCombo.select( algorithmIndex );
    algorithmCombo.addListener( SWT.Selection, ( e ) -> {
      algorithmIndex = algorithmCombo.getSelectionIndex();
      // Refreshing makes the table show checksums for the new algorithm before the choice is saved
      // to the store.
      table.refresh();
      store.setInt( key, algorithmIndex );
    } );
    DialogResultAction button = new DialogResultAction( this, Messages.getCloseLabel(), 2 );
    builder.createButton( button, ButtonType.AFFIRMATION );
  }

  public String getChecksum( ChecksumResult w ) {
    String result;
    // Branches follow the combo order; 0 and any unlisted value fall through to md5.
    if( algorithmIndex == 1 ) {
      result = w.sha1;
    } else if( algorithmIndex == 2 ) {
      result = w.sha256;
    } else if( algorithmIndex == 3 ) {
      result = w.sha512;
    } else {
      result = w.md5;
    }
    return result;
  }

  // Function
  @Override
  public Object apply( Object input ) {
    // Input must be a ChecksumResult, otherwise the cast throws ClassCastException.
    return getChecksum( (ChecksumResult)input );
  }

}
