/*
 * Passes the current file system's directory and the view's control to the panel's
 * runFileOperation.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class LocationAction extends ItemAction2
{
   private final DualPanelView panel;

   public LocationAction (ActionContext context, DualPanelView panel)
   {
      super (context);
      this.panel = panel;
      isVisible ();
   }

   @Override
   protected void performOnFileSystem (@NotNull ActionContext context, @NotNull PathFileSystem fileSystem)
   {
      panel.runFileOperation (fileSystem.getDirectory (), context.getView ().getControl ());
   }
}
