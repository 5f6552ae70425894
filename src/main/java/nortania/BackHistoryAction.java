/*
 * Back-history action bound to one fixed TreeView. It supplies that view to the inherited
 * back-navigation logic instead of the context's view, sets the previous-image icon and tooltip,
 * and routes applicability and execution to the final acceptsEntry and navigate.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class BackHistoryAction extends HistoryNavigationAction
{
  final TreeView history;

  BackHistoryAction( ActionContext context, TreeView history )
  {
    super( context );
    this.history = history;

    setImage( Icons.getPrevImage() );
    setDescription( "Go to previous directory in history.\nClick and hold for full history." );
  }

  @NotNull
  @Override
  protected TreeView getHistory( @NotNull ActionContext context )
  {
    return this.history;
  }

  @Override
  protected boolean isApplicable( @NotNull Object source )
  {
    return super.acceptsEntry( (ActionContext) source );
  }

  @Override
  protected void execute( @NotNull Object source )
  {
    super.navigate( (ActionContext) source );
  }
}
