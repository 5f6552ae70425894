/*
 * Offers link editing for entries that are links. It resolves the entry's path, reads its current
 * target through the panel's runLater, then on the SWT thread opens an EditLinkDialog parented to
 * the tree's control and handled by an EditLinkTask. If the target can't be read, the error is
 * logged and shown in a dialog, and no editor opens. readLinkTarget falls back to the real path on
 * Windows and flags that case so the dialog can warn. uniqueName picks a random non-existing child
 * name.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.NotLinkException;
import java.nio.file.Path;
import java.util.Random;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class EditSymlinkAction extends ItemAction2
{
   static final Logger log = Log2.getLogger ("link");

   final DualPanelView panel;

   final FileSink fileSink;

   public EditSymlinkAction (ActionContext context, DualPanelView panel, ApplicationContext applicationContext)
   {
      super (context);

      this.panel = panel;
      this.fileSink = applicationContext.getFileCache ();

      init ();
   }

   @Override
   protected boolean acceptsEntry (@NotNull ActionContext context)
   {
      if (!super.acceptsEntry (context))
         return false;

      FileEntry entry = context.getEntry ();
      return entry != null && entry.isLink ();
   }

   @Override
   protected void performOnFileSystem (@NotNull ActionContext context, @NotNull PathFileSystem fileSystem)
   {
      FileEntry symLinkEntry = context.getEntry ();
      if (symLinkEntry == null)
         return;

      Path path = fileSystem.resolveChild (symLinkEntry);
      // The view and its control are taken before the deferred work so the dialog can later be
      // parented to the tree that triggered it.
      TreeView treeView = context.getView ();
      Control symLinkControl = treeView.getControl ();

      panel.runLater (() ->
                      {
                         Pair<Path, Boolean> result;
                         try
                         {
                            // The file system read happens inside runLater; only the dialogs go
                            // through syncExecWhile, which is guarded by the panel.
                            result = readLinkTarget (path);
                         }
                         catch (IOException e)
                         {
                            log.error ("Could not read symlink " + path, e);
                            SwtThreads.syncExecWhile (() -> SyncDialogs.runSyncAsync (null, "Edit Link", "Could not determine the symbolic link target.", "Details: " + e.getMessage (), false, panel.getShellProvider ()), panel);
                            return;
                         }

                         SwtThreads.syncExecWhile (() ->
                                                   {
                                                      EditLinkDialog dialog = new EditLinkDialog (path, result.first, result.second, panel.getShellProvider ());
                                                      dialog.setParentControl (symLinkControl);
                                                      dialog.open (new EditLinkTask (this, dialog, treeView, path));
                                                   }, panel);
                      });
   }

   /**
    * Returns the target and a flag that is true only when the Windows real-path fallback supplied
    * the target.
    */
   private Pair readLinkTarget (Path path) throws IOException
   {
      try
      {
         Path target = Files.readSymbolicLink (path);
         return new Pair (target, false);
      }
      catch (NotLinkException x)
      {
         // On Windows a path that is not a symbolic link may still resolve elsewhere; if
         // toRealPath gives a different path, that path is used as the target. If toRealPath
         // itself fails, its IOException propagates.
         if (Platform2.isWindows ())
         {
            Path target = path.toRealPath ();
            if (!target.equals (path))
            {
               return new Pair (target, true);
            }
         }

         // On other platforms, or when the real path equals the path, the original
         // NotLinkException is rethrown.
         throw x;
      }
   }

   /**
    * Tries random names until one does not exist, e.g. path /tmp with prefix "edit" could give
    * /tmp/edit-3fa9c21b; the loop ends only when an unused name is drawn.
    */
   static Path uniqueName (Path path, String prefix)
   {
      Random random = new Random ();
      while (true)
      {
         Path newDirectory = path.resolve (prefix + "-" + Integer.toHexString (random.nextInt ()));
         if (!Files.exists (newDirectory))
            return newDirectory;
      }
   }
}
