/*
 * A checkable, exclusive action bound to one column type. On each context change it is checked
 * only if the view's current column is that type. Running it sets the column on the view and then
 * refreshes the context.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class ToggleModeAction extends FilteredTaskBase
{
   private final ColumnType column;

   public ToggleModeAction (ActionContext context, ColumnType column)
   {
      super (context);
      this.column = column;
      setCheckable (true);
      setExclusive (true);
      isVisible ();
   }

   @Override
   public void contextChanged ()
   {
      super.contextChanged ();

      ActionContext context = (ActionContext) getTarget ();
      ColumnType currentType = context.getView ().getColumn ();
      // Compared by identity, so checking follows the exact ColumnType value the view returns.
      setChecked (currentType == column);
   }

   protected void performAction (@NotNull ActionContext context)
   {
      TreeView treeView = context.getView ();
      treeView.setColumn (column);
      context.refresh ();
   }

   @Override
   protected void execute (@NotNull Object context)
   {
      performAction ((ActionContext) context);
   }

}
