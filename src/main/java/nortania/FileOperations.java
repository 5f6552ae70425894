package nortania;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Set;

import com.miratra.io.PathAliases;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Confirmation and execution of deleting files, either to the trash or physically.
 */
public final class FileOperations {
  private static final Logger LOG = Log2.getLogger("file.trash");

  /**
   * Asks whether the paths should be deleted (physically or to the trash) and runs {@code operation} if confirmed;
   * the user may turn off the question.
   */
  public static void runWithProgress(@NotNull Set<Path> paths, boolean physically, @Nullable Control control,
      @NotNull DontAskAgainStore confirmations, @NotNull ShellProvider shellProvider, @NotNull Runnable operation) {
    final Path path = (Path) CollectionUtils.getSingleOrNull(paths);
    final String what = path != null ? "'" + PathAliases.mapPath(path) + "'" : paths.size() + " files";
    if (physically) {
      ConfirmationDialog.show(null, "Delete", "Really delete " + what + "?", "Deleted files might be hard to restore.",
          "Delete", confirmations, "confirmDelete", control, shellProvider, operation);
    } else {
      ConfirmationDialog.show(null, "Delete to Trash", "Move " + what + " to the trash?", null,
          "Move to Trash", confirmations, "confirmTrash", control, shellProvider, operation);
    }
  }

  /**
   * Moves the path to the trash; on failure asks whether to go on.
   *
   * @return false if the remaining paths should not be processed
   */
  public static boolean trashPath(@NotNull Path path, @NotNull FileSink fileSink, @NotNull ShellProvider shellProvider) {
    LOG.info("Moving to trash " + path);
    try {
      fileSink.prepare(path);
      TrashUtils.moveToTrash2(new File[]{path.toFile()}, fileSink.getExecutor());
      return true;
    } catch (IOException e) {
      LOG.warn("Moving to trash failed " + path, e);
      return SyncDialogs.showSyncDialog(null, "Delete to Trash", "Moving '" + PathAliases.mapPath(path) + "' to the trash failed.",
          "Details: " + e.getMessage(), "Continue", true, shellProvider);
    }
  }
}
