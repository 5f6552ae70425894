/*
 * Shows a native directory picker and passes the chosen path to a callback. The chosen path is
 * stored in a static lastPath, which seeds the next dialog when no start path is given.
 * chooseDirectory is a shortcut that supplies the standard title. Calls are checked to come from
 * the SWT thread, and nothing happens when there is no shell or no directory is chosen.
 */
package nortania;

import java.nio.file.Path;
import java.util.function.Consumer;

import com.miratra.io.EncodingWriters;
import com.miratra.io.PathUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DirectoryChooser {

  private static final Logger log = Log2.getLogger("q.directoryDialog");

  private static Path lastPath;

  public static void chooseDirectory(
      @Nullable Path path,
      @NotNull String message,
      ShellProvider shellProvider,
      Consumer handler)
  {
    chooseDirectoryWithMessage(
        path, Messages.getChooseDirectory(), message, shellProvider, handler);
  }

  public static void chooseDirectoryWithMessage(
      @Nullable Path defaultPath,
      @NotNull String title,
      @NotNull String message,
      ShellProvider shellProvider,
      Consumer callback)
  {
    SwtThreads.checkSwtThread();

    // A null start path falls back to the last chosen directory, which stays null until a first
    // successful choice or a setLastPath call.
    if (defaultPath == null) {
      defaultPath = lastPath;
    }

    Shell shell = shellProvider.getShell();
    if (shell == null) return;
    Check.assertTrue(!shell.isDisposed());

    // The busy flag is cleared in finally so it is reset even if building or opening the dialog
    // throws.
    SyncJob.setBusy(true);
    log.info("Showing directory dialog '" + title + "'");
    Path fullPath;
    try {
      DirectoryDialog dialog = new DirectoryDialog(shell, SWT.SHEET | SWT.PRIMARY_MODAL);
      dialog.setText(title);
      dialog.setMessage(message);
      // When toExistingDirectory returns null, no filter path is set on the dialog.
      Path directoryPath = EncodingWriters.toExistingDirectory(defaultPath);
      if (directoryPath != null) {
        dialog.setFilterPath(PathUtils.getAbsolutePathString(directoryPath));
      }
      fullPath = PathUtils.toPathOrNull(dialog.open());
    } finally {
      SyncJob.setBusy(false);
    }
    log.info("Showed directory dialog '" + title + "': " + fullPath);
    // A null result means no directory was chosen; lastPath keeps its old value and the callback
    // is not invoked.
    if (fullPath == null) {
      return;
    }
    lastPath = fullPath;
    callback.accept(fullPath);
  }

  public static Path getLastPath() {
    return lastPath;
  }

  public static void setLastPath(Path lastPath) {
    DirectoryChooser.lastPath = lastPath;
  }
}
