/*
 * Action enabled only when the context has a current entry that is not a directory. It opens that
 * entry through the context's source and hands the result to the panel view to run.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class RevealAction extends FilteredTaskBase {

  private final DualPanelView revealer;

  public RevealAction( ActionContext actionContext, DualPanelView revealer ) {
    super( actionContext );
    this.revealer = revealer;
    init();
  }

  @Override
  protected boolean acceptsEntry( @NotNull ActionContext actionContext ) {
    if( !super.acceptsEntry( actionContext ) ) {
      return false;
    }
    FileEntry entry = actionContext.getEntry();
    if( entry == null || entry.isDirectory() ) {
      return false;
    }
    return true;
  }

  @Override
  protected void execute( @NotNull Object context ) {
    ActionContext actionContext = ( ActionContext )context;
    FileEntry entry = actionContext.getEntry();
    // Checked again because execute reads the entry afresh from the context it is given.
    if( entry == null || entry.isDirectory() ) {
      return;
    }
    FileCopier target = actionContext.getSource().openEntry( entry );
    revealer.runOperation( target, null );
  }

}
