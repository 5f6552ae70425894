package nortania;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Creates the directory compare actions that make the other side of the selected file pairs equal to the
 * left (take left) or to the right (take right) side.
 */
public final class TakeActions {
  private TakeActions() {
  }

  @NotNull
  public static Action createTakeLeft(@NotNull DirectoryModel model, @NotNull DirectoryContext context,
      @NotNull DirectoryMonitor monitor, @NotNull PathLockManager locks, @NotNull DialogParent parent) {
    return new TakeAction(model, context, monitor, locks, parent, SyncDirection.FORWARD);
  }

  @NotNull
  public static Action createTakeRight(@NotNull DirectoryModel model, @NotNull DirectoryContext context,
      @NotNull DirectoryMonitor monitor, @NotNull PathLockManager locks, @NotNull DialogParent parent) {
    return new TakeAction(model, context, monitor, locks, parent, SyncDirection.REVERSE);
  }

  private static final class TakeAction extends ContextAction {
    private final DirectoryContext context;
    private final DirectoryMonitor monitor;
    private final PathLockManager locks;
    private final DialogParent parent;
    private final SyncDirection direction;

    TakeAction(DirectoryModel model, DirectoryContext context, DirectoryMonitor monitor, PathLockManager locks,
        DialogParent parent, SyncDirection direction) {
      super(model);
      this.context = context;
      this.monitor = monitor;
      this.locks = locks;
      this.parent = parent;
      this.direction = direction;
      isVisible();
    }

    @Override
    protected boolean isApplicable(@NotNull Object model) {
      final DirectoryModel directoryModel = (DirectoryModel) model;
      if (directoryModel.isBusy()) {
        return false;
      }
      for (FileNode file : directoryModel.getSelectedItems()) {
        if (file.getState() != FileState.UNCHANGED) {
          return true;
        }
      }
      return false;
    }

    @Override
    protected void execute(@NotNull Object model) {
      final List<FileNode> files = new ArrayList<>(((DirectoryModel) model).getSelectedItems());
      files.removeIf(file -> file.getState() == FileState.UNCHANGED);
      final SyncPlan plan = SyncPlan.ofFiles(files, direction);
      if (plan == null) {
        return;
      }
      final String message = SyncExecutor.buildConfirmMessage(plan.countCopies(), plan.countDeletes());
      new ConfirmationDialog(null, direction.getLabel(false), message, "Press " + Messages.cancelKeyName() + " to abort.",
          direction.getLabel(false), false, parent).open(new ChoiceHandler() {
        @Override
        protected void onConfirm() {
          final boolean forward = direction == SyncDirection.FORWARD;
          final SynchronizeOperation operation = new SynchronizeOperation(forward ? plan : null, forward ? null : plan,
              locks, context.getSyncNotifier(), false, null);
          context.getRunner().runTask((progress, cancel) -> {
            monitor.suspend();
            try {
              return operation.run(progress, cancel);
            } finally {
              monitor.resume();
            }
          });
        }
      });
    }
  }
}
