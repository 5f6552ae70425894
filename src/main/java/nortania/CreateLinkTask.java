/*
 * Runs when the link dialog is confirmed. It reads the chosen link path and the hard-link flag
 * from the dialog, opens a "Link" tab on the panel for reporting, and does the file work through
 * the panel's runLater. There the file sink prepares the link path and creates a hard or symbolic
 * link to the selected entry. A failure is logged and reported to the tab's listener; only success
 * leads to disposeNativeHandler being run on the SWT thread while the panel is alive.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Path;

class CreateLinkTask extends ChoiceHandler
{
   final CreateLinkDialog dialog;
   /**
    * The selected entry's path, which the created link points to.
    */
   final Path target;
   final CreateLinkAction action;

   CreateLinkTask (CreateLinkAction action, CreateLinkDialog dialog, Path target)
   {
      this.action = action;
      this.dialog = dialog;
      this.target = target;
   }

   @Override
   protected void onConfirm ()
   {
      // Both values are read at confirmation, before the deferred work, so the background code
      // uses the dialog's state at that moment.
      Path path = dialog.getTarget ();
      boolean hardLink = dialog.isHardLink ();

      FileOperationListener listener = action.panel.createTab ("Link", null);

      action.panel.runLater (() ->
                     {
                        try
                        {
                           action.fileSink.prepare (path);

                           if (hardLink)
                              action.fileSink.createHardLink (path, target);
                           else
                              action.fileSink.createSymbolicLink (path, target);
                        }
                        catch (IOException e)
                        {
                           CreateLinkAction.log.error ("Failed to create symlink " + path + " -> " + target, e);
                           listener.reportLinkError (target, path, e);
                           // Returning here skips the native-handler step, which only runs after a
                           // successful link creation.
                           return;
                        }

                        SwtThreads.syncExecWhile (action.panel::disposeNativeHandler, action.panel);
                     });
   }
}
