/*
 * Navigates a TreeView back through its UndoHistory. The action applies only when the base task
 * check passes and a previous entry exists; executing it steps to history.previous() and navigates
 * there. fillMenu lists earlier locations so any of them can be picked, and subclasses choose
 * whose history is used by overriding getHistory.
 */
package nortania;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class HistoryNavigationAction extends FilteredTaskBase implements AsyncExecutor
{
  public static Action createAction( TreeView history, ActionContext context )
  {
    return new BackHistoryAction( context, history );
  }

  public HistoryNavigationAction( ActionContext context )
  {
    super( context );
    init();
  }

  @Override
  protected final boolean acceptsEntry( @NotNull ActionContext context )
  {
    // Both checks must pass, so with an empty back history the action stays disabled even when the
    // base accepts the context.
    return super.acceptsEntry( context ) && getHistory( context ).getHistory().hasPrevious();
  }

  protected final void navigate( @NotNull ActionContext context )
  {
    TreeView history = getHistory( context );
    history.navigateTo( (CopySource) history.getHistory().previous() );
  }

  @Override
  public void fillMenu( @NotNull MenuBuilder menuBuilder )
  {
    ActionContext context = (ActionContext) getTarget();
    TreeView history = getHistory( context );
    UndoHistory model = history.getHistory();
    Set unique = new HashSet();
    boolean seen;
    seen = true;
    for( Iterator I = ((List) model.previousItems()).iterator(); I.hasNext(); )
    {
      CopySource location = (CopySource) I.next();
      // Duplicates by equals are skipped and the first occurrence is kept, so previous items A, B,
      // A, C give menu entries A, B, C.
      if( !unique.add( location ) ) continue;

      BackHistoryMenuEntry entry = new BackHistoryMenuEntry( this, location.getLabel(), history, location );
      // Only the first unique location becomes the default item; the rest are added as ordinary
      // items.
      if( seen )
      {
        menuBuilder.addDefaultItem( entry );
        seen = false;
      }
      else
      {
        menuBuilder.addItem( entry );
      }
    }
  }


  @NotNull
  protected TreeView getHistory( @NotNull ActionContext context )
  {
    return context.getView();
  }

  @Override
  protected boolean isApplicable( @NotNull Object source )
  {
    return acceptsEntry( (ActionContext) source );
  }

  @Override
  protected void execute( @NotNull Object source )
  {
    navigate( (ActionContext) source );
  }
}
