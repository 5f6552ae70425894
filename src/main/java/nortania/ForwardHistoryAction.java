/*
 * Action bound to one fixed TreeView, with the next-image icon and a forward-history tooltip. It
 * returns that view from getSelection and hands applicability to the inherited acceptsEntry and
 * execution to performSelection, so the inherited logic works on this view rather than one taken
 * from the context.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class ForwardHistoryAction extends ContextMenuAction
{
  final TreeView history;

  ForwardHistoryAction( ActionContext context, TreeView history )
  {
    super( context );
    this.history = history;

    setImage( Icons.getNextImage() );
    setDescription( "Go to next directory in history.\nClick and hold for full history." );
  }

  @NotNull
  @Override
  protected TreeView getSelection( @NotNull ActionContext context )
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
    super.performSelection( (ActionContext) source );
  }
}
