/*
 * Offers adding or editing a favorite for the current source. Its label is recomputed on every
 * context change from whether the source is bookmarked. Running it opens the sync-options
 * preferences for the current file system's directory, using the stored shell provider.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class FavoriteAction extends ItemAction2
{
   private final SyncOptions syncOptions;
   private final Bookmarks bookmarks;
   private final ShellProvider shellProvider;

   public FavoriteAction (SyncOptions so, Bookmarks bookmarks, ActionContext context, ShellProvider shellProvider)
   {
      super (context);

      this.syncOptions = so;
      this.bookmarks = bookmarks;
      this.shellProvider = shellProvider;

      init ();
   }

   @Override
   public void contextChanged ()
   {
      super.contextChanged ();

      ActionContext context = (ActionContext) getTarget ();
      // The label depends only on whether the context's source is already bookmarked.
      if (bookmarks.isBookmarked (context.getSource ()))
         setText (Messages.get ("Edit Favorite"));
      else
         setText (Messages.get ("Add as Favorite"));
   }

   @Override
   protected void performOnFileSystem (@NotNull ActionContext context, @NotNull PathFileSystem fileSystem)
   {
      syncOptions.showPreferences (fileSystem.getDirectory (), shellProvider);
   }
}
