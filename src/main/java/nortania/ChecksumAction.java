/*
 * Starts checksum calculation for the selected entries of a file panel. It is accepted only when
 * the context holds at least one entry, and it then hands a ChecksumTask to the panel view to run
 * with progress. The task reads the source, comparison and options fields back when it builds the
 * result dialog.
 */
package nortania;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class ChecksumAction extends ItemAction2 {

  static final Logger LOG = Log2.getLogger( "checksum" );
  
  /**
   * These three fields are not used here; ChecksumTask reads them when it creates the result
   * dialog.
   */
  final FileSink source;
  final AppState comparison;
  final WindowPlacementProvider options;
  private final DualPanelView runner;
  
  public ChecksumAction( FileSink source,
                         AppState comparison, 
                         WindowPlacementProvider options,
                         ActionContext actionContext, 
                         DualPanelView runner ) 
  {
    super( actionContext );
    this.source = source;
    this.comparison = comparison;
    this.options = options;
    this.runner = runner;
    init();
  }

  @Override
  protected boolean acceptsEntry( @NotNull ActionContext actionContext ) {
    if( !super.acceptsEntry( actionContext ) ) {
      return false;
    }
    return actionContext.getCount() > 0;
  }

  @Override
  protected void performOnFileSystem( @NotNull ActionContext actionContext, 
                             @NotNull PathFileSystem fileSystem ) 
  {
    Set items = actionContext.getEntries();
    if( items.isEmpty() ) {
      return;
    }
    String title = "Calculate Checksum";
    BackgroundTask task = new ChecksumTask( this, fileSystem, items, actionContext );
    runner.runWithProgressInPanel( title, actionContext.getView(), task );
  }

}
