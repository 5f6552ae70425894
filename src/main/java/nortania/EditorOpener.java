/*
 * The registry is searched by file name and platform, and the first match is used; with no match a
 * warning is shown. openWithEditor works on the executor. It puts the path under the FILE_TYPE
 * key, lets the command build its argument list from that map, and starts a ProcessRunner, showing
 * a dialog if parsing or launching fails. A null command goes to the built-in view instead. That
 * view reuses an open FileSession for the path, or reads the file on the executor and opens a new
 * session on the SWT thread while disposeCheck allows it.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.Function;

import com.miratra.io.EncodingWriters;
import com.miratra.io.PathUtils;
import com.miratra.io.ProcessRunner;
import com.miratra.io.StreamException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens files either with the first matching external editor or in the built-in file view.
 */
public final class EditorOpener
{
   private static final Logger log = Log2.getLogger ("filemanager.edit");

   private final ProjectContext project;
   private final EditorRegistry editorRegistry;

   private final FileSink fileTree;
   private final Executor executor;

   public EditorOpener (@NotNull ProjectContext project, @NotNull EditorRegistry editorRegistry, @NotNull FileSink fileTree, @NotNull Executor executor)
   {
      this.editorRegistry = editorRegistry;
      this.fileTree = fileTree;
      this.executor = executor;
      this.project = project;
   }

   public void openFile (Path path, DisposeCheck disposeCheck, ShellProvider shellProvider)
   {
      String fileName = PathUtils.getFileNameString (path);
      boolean onWindows = Platform2.isWindows ();

      // The platform flag is passed so the search can pick editors for the current OS.
      List<ExternalCommand> editors = editorRegistry.search (fileName, onWindows);
      if (editors.isEmpty ())
      {
         MessageDialog2.warn (null, "Editor", "No editor found for the file '" + fileName + "'.", "There was no editor mapping available for that file.", false, shellProvider).open (JobCallback.NONE);
         return;
      }

      // Several editors may match; only the first is used here.
      ExternalCommand command = CollectionUtils.first (editors);
      openWithEditor (command, path, disposeCheck, shellProvider);
   }

   public void openWithEditor (@Nullable ExternalCommand command, Path path, DisposeCheck disposeCheck, ShellProvider shellProvider)
   {
      if (command == null)
         openInternal (path, disposeCheck);
      else
      {
         // Building the command line and starting the process both happen on the executor, never
         // on the caller's thread.
         executor.execute (() -> {
            HashMap<String, String> parameters = new HashMap<> ();
            // The path string is stored under the FILE_TYPE key, and buildArgs reads it through
            // the mapper to substitute the file into the arguments.
            EditorRegistry.FILE_TYPE.putInto (path.toString (), parameters);

            Function<String, String> mapper = CollectionUtils.toFunction (parameters);
            List<String> cmdLine;
            try
            {
               // A parse failure reports both the raw command and its parameters, since either may
               // be malformed.
               cmdLine = Arrays.asList (command.buildArgs (mapper));
            }
            catch (IOException e)
            {
               String cmdString = command.getCommand ();
               String paramString = command.getParameters ();
               log.error ("Failed to parse editor command line:\ncommand: " + cmdString + "\nparameters: " + paramString, e);
               String title = "Edit";
               String text = "Failed to parse the command to open the editor.";
               String reason = "The command\n\n" + cmdString + "\n" + paramString + "\n\nCould not be parsed. Details: " + e.getMessage ();
               SyncDialogs.runSyncWithOptions (null, title, text, reason, false, shellProvider);
               return;
            }

            // The joined string is only used for the log line and the error message; the process
            // gets the list.
            String cmdString = EncodingWriters.toCommandLine (cmdLine);

            try
            {
               log.info ("Invoking editor: " + cmdString);

               // The runner is given the same executor.
               new ProcessRunner (cmdLine, executor).execute ();
            }
            catch (StreamException x)
            {
               log.error ("Failed to open editor", x);
               String title = "Edit";
               String text = "Failed to open the editor.";
               String reason = "The command\n\n" + cmdString + "\n\nfailed to execute. Details: " + x.getMessage ();
               SyncDialogs.runSyncWithOptions (null, title, text, reason, false, shellProvider);
            }
         });
      }
   }

   private void openInternal (Path path, DisposeCheck disposeCheck)
   {
      // An open session for the path is checked before scheduling any read, so it is brought to
      // front instead of being read again.
      FileSession existing = FileSession.forPath (path, project);
      if (existing != null)
      {
         existing.show ();
         return;
      }

      executor.execute (() ->
                        {
                           Pair<FileReader, List> result;
                           try
                           {
                              // The callback passed to the reader calls fileTree.prepare on the
                              // path and then fileTree.close; its parameter p is not used.
                              result = FileReader.read (path, p ->
                              {
                                 fileTree.prepare (path);
                                 fileTree.close ();
                              });
                           }
                           catch (IOException e)
                           {
                              // A read failure is only logged; no dialog is shown and no session
                              // opens.
                              log.error ("Failed to read " + path, e);
                              return;
                           }

                           // The session is created on the SWT thread, guarded by disposeCheck.
                           SwtThreads.asyncExecWhile (() -> new FileSession (result.first, result.second, project).open (), disposeCheck);
                        });
   }
}
