package nortania;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Synchronizes the compared directories: every changed pair is copied in the direction of its newer side,
 * or, for a saved profile with a synchronize checkpoint, of the side changed since the checkpoint.
 */
public final class SynchronizeAction extends ContextAction {
  private final DirectoryMonitor monitor;
  private final DirectoryContext context;
  private final ProfileManager profiles;
  private final PathLockManager locks;
  private final DialogParent parent;

  public SynchronizeAction(@NotNull DirectoryModel model, @NotNull DirectoryMonitor monitor, @NotNull DirectoryContext context,
      @NotNull ProfileManager profiles, @NotNull PathLockManager locks, @NotNull WindowPlacementProvider placement,
      @NotNull DialogParent parent) {
    super(model);
    this.monitor = monitor;
    this.context = context;
    this.profiles = profiles;
    this.locks = locks;
    this.parent = parent;
    isVisible();
  }

  @Override
  protected boolean isApplicable(@NotNull Object model) {
    return !((DirectoryModel) model).isBusy() && context.getSelectedFolder() != null;
  }

  @Override
  protected void execute(@NotNull Object model) {
    final FolderNode root = context.getSelectedFolder();
    if (root == null) {
      return;
    }
    final List<FileNode> files = new ArrayList<>();
    SyncPlan.collectFiles(root, files, new ArrayList<>());
    final CheckpointStore checkpoint = findCheckpoint(root.getLeftPath(), root.getRightPath());
    final Date date = checkpoint == null ? null : checkpoint.getCheckpoint();
    final List items = date != null ? SyncPlanner.planChanges(files, date) : planByNewerSide(files);
    SynchronizeOperation.startSynchronize(items, locks, context.getSyncNotifier(), task -> context.getRunner().runTask(
        (progress, cancel) -> {
          monitor.suspend();
          try {
            return task.run(progress, cancel);
          } finally {
            monitor.resume();
          }
        }), false, checkpoint, parent);
  }

  @Nullable
  private CheckpointStore findCheckpoint(Path left, Path right) {
    for (CompareProfile profile : profiles.getProfiles()) {
      if (profile.getLeft().equals(left) && profile.getRight().equals(right)) {
        return profile.getSynchronizeConfig();
      }
    }
    return null;
  }

  static List<SyncItem> planByNewerSide(List<FileNode> files) {
    final List<SyncItem> items = new ArrayList<>();
    for (FileNode file : files) {
      final Long left = file.getLeftModified();
      final Long right = file.getRightModified();
      if (file.getState() == FileState.UNCHANGED) {
        continue;
      }
      if (right == null) {
        items.add(new SyncItem(file, Direction.TO_RIGHT, ChangeKind.ADD));
      } else if (left == null) {
        items.add(new SyncItem(file, Direction.TO_LEFT, ChangeKind.ADD));
      } else {
        items.add(new SyncItem(file, left >= right ? Direction.TO_RIGHT : Direction.TO_LEFT, ChangeKind.MODIFY));
      }
    }
    return items;
  }
}
