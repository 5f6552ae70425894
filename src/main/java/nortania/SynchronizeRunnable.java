/*
 * Confirmation handler that holds everything needed to build a SynchronizeOperation and submits
 * one to the task runner when the user confirms. The plans are passed through unchanged, so either
 * may be null but not both, because the operation's constructor checks this.
 */
package nortania;

class SynchronizeRunnable
  extends ChoiceHandler
{
  final TaskSubmitter runner;
  final SyncPlan left;
  final SyncPlan right;
  final PathLockManager context;
  final SyncNotifier options;
  final boolean forceCompare;
  final CheckpointStore checkpoint;


  SynchronizeRunnable(final TaskSubmitter runner, final SyncPlan left, final SyncPlan right,
                      final PathLockManager context, final SyncNotifier options, final boolean forceCompare, final CheckpointStore checkpoint)
  {
    this.runner = runner;
    this.left = left;
    this.right = right;
    this.context = context;
    this.options = options;
    this.forceCompare = forceCompare;
    this.checkpoint = checkpoint;
  }


  @Override
  protected void onConfirm()
  {
    this.runner.submit(new SynchronizeOperation(this.left, this.right, this.context, this.options, this.forceCompare, this.checkpoint));
  }
}
