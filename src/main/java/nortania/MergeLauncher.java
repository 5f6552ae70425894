package nortania;

import java.nio.file.Path;

import com.miratra.nortania.UpdateController;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Starts a three-way merge: asks for the left, right and base/merged files (preset from the given
 * paths or the running merge) and opens the merge for them.
 */
public final class MergeLauncher {
  private MergeLauncher() {
  }

  /**
   * @param host           source of the running merge, whose files preset the dialog, or {@code null}
   * @param mergeIntoRight whether the right file is also the base/merged file
   */
  public static void startMerge(@Nullable ContextSource host, @Nullable Path leftPath, @Nullable Path rightPath, boolean mergeIntoRight,
                                @NotNull UpdateController controller, @NotNull ShellProvider shell) {
    final FileMergePanel merger = host != null ? host.getSessionContext() : null;
    final ThreeWayMergeDialog dialog;
    if (merger != null) {
      dialog = new ThreeWayMergeDialog(merger.getDefaultContext() == ExitStatus.OK, merger.getLeftPath(), merger.getRightPath(),
                                       merger.getBasePath(), controller.getContext().getFileCompare(), shell);
    }
    else {
      dialog = new ThreeWayMergeDialog(false, leftPath, rightPath, mergeIntoRight ? rightPath : null,
                                       controller.getContext().getFileCompare(), shell);
    }
    dialog.open(new MergeOperation(dialog, merger, controller));
  }
}
