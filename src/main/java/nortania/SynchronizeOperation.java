/*
 * Runs a confirmed synchronization as a background task. startSynchronize splits the checked items
 * into left-to-right and right-to-left file lists and builds a plan for each. It then counts
 * copies and deletes for a confirmation dialog, and on confirmation a SynchronizeRunnable submits
 * an instance of this class. run executes the forward plan and then the reverse plan, splitting
 * progress by each plan's unit count. It stores the start time as the new checkpoint only when
 * neither plan threw.
 */
package nortania;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class SynchronizeOperation
  implements BackgroundTask
{
  private static final Logger LOG = Log2.getLogger("nortania.directory.synchronize");

  private final SyncPlan left;
  private final SyncPlan right;
  private final PathLockManager context;
  private final SyncNotifier options;
  private final boolean forceCompare;
  private final CheckpointStore checkpoint;

  public static void startSynchronize(@NotNull final List items, @NotNull final PathLockManager context, final SyncNotifier options,
                                      final TaskSubmitter runner, final boolean forceCompare, @Nullable final CheckpointStore checkpoint, final ShellProvider shellProvider)
  {
    // Conflict items fall into neither list even when checked, so they are never executed.
    final List<FileNode> leftToRight = new ArrayList<FileNode>();
    final List<FileNode> rightToLeft = new ArrayList<FileNode>();
    for (final Object object : items)
    {
      final SyncItem item = (SyncItem) object;
      if (!item.isSelected())
      {
        continue;
      }
      final FileNode fileInfo = item.getItem();
      final Direction direction = item.getDirection();
      if (direction == Direction.TO_RIGHT)
      {
        leftToRight.add(fileInfo);
      }
      else if (direction == Direction.TO_LEFT)
      {
        rightToLeft.add(fileInfo);
      }
    }
    // Either plan may come back null; a null plan is skipped in the counts here and in run.
    final SyncPlan left = SyncPlan.ofFiles(leftToRight, SyncDirection.FORWARD);
    final SyncPlan right = SyncPlan.ofFiles(rightToLeft, SyncDirection.REVERSE);

    // When neither direction has a plan, no dialog is shown and nothing runs.
    if (left == null && right == null)
    {
      return;
    }

    int copies = 0;
    int deletes = 0;
    if (left != null)
    {
      copies += left.countCopies();
      deletes += left.countDeletes();
    }
    if (right != null)
    {
      copies += right.countCopies();
      deletes += right.countDeletes();
    }

    final String message = SyncExecutor.buildConfirmMessage(copies, deletes);

    final ConfirmationDialog confirmationDialog = new ConfirmationDialog(null, SynchronizeTexts.getName(),
                                                                         message, "Press " + Messages.cancelKeyName() + " to abort.", "Synchronize", false, shellProvider);

    // Nothing is submitted unless the dialog is confirmed, and the runnable carries the plans into
    // the background task.
    confirmationDialog.open(
      new SynchronizeRunnable(runner, left, right, context, options, forceCompare, checkpoint));
  }


  SynchronizeOperation(@Nullable final SyncPlan left, @Nullable final SyncPlan right,
                       @NotNull final PathLockManager context, final SyncNotifier options,
                       final boolean forceCompare, @Nullable final CheckpointStore checkpoint)
  {
    // At least one plan must be present, which matches the early return in startSynchronize.
    Checks.isTrue(right != null || left != null);

    this.left = left;
    this.right = right;
    this.context = context;
    this.options = options;
    this.forceCompare = forceCompare;
    this.checkpoint = checkpoint;
  }


  @Nullable
  @Override
  public EdtRunnable run(@NotNull final ProgressReporter progress, @NotNull final CancelToken cancelToken) throws CancelledException
  {
    // The token's cancelled flag is set while the plans run and reset in the finally block on
    // every exit path.
    cancelToken.setCancelled(true);
    try
    {
      // Taken once before any work starts. The same instant is passed to both executors and later
      // stored as the checkpoint.
      final Date checkPoint = new Date();
      int totalUnits = 0;
      if (this.left != null)
      {
        totalUnits += this.left.countCopies() + this.left.countDeletes();
      }
      // leftUnits marks where the forward plan's share of progress ends. For example, 3 copies
      // plus 1 delete on the left and 2 copies on the right give leftUnits 4 and totalUnits 6. The
      // left then covers 0 to 4 of 6 and the right covers 4 to 6.
      final int leftUnits = totalUnits;
      if (this.right != null)
      {
        totalUnits += this.right.countCopies() + this.right.countDeletes();
      }

      final ProgressReporter leftProgress = ProgressRange.subRange(progress, 0, leftUnits, totalUnits);
      final ProgressReporter rightProgress = ProgressRange.subRange(progress, leftUnits, totalUnits, totalUnits);

      if (this.left != null)
      {
        this.left.createExecutor(this.forceCompare, this.options, this.context).run(checkPoint.getTime(), leftProgress, cancelToken);
      }
      if (this.right != null)
      {
        // Runs after the left plan, so an IOException from the left plan skips both the right plan
        // and the checkpoint update.
        this.right.createExecutor(this.forceCompare, this.options, this.context).run(checkPoint.getTime(), rightProgress, cancelToken);
      }
      // Reached only when neither plan threw, so a failed or cancelled run leaves the previous
      // checkpoint in place.
      if (this.checkpoint != null)
      {
        this.checkpoint.setCheckpoint(checkPoint);
      }
    }
    catch (final IOException e)
    {
      LOG.error(e.getMessage(), e);
      // The error dialog is not shown here. It is returned as an EdtRunnable that receives a shell
      // provider when it is invoked.
      return shellProvider -> IoErrorDialogs.showErrorMessage(e, shellProvider);
    }
    finally
    {
      cancelToken.setCancelled(false);
    }
    // Null means there is no follow-up UI work after success.
    return null;
  }
}
