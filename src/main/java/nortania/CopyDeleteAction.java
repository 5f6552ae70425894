package nortania;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Copy or delete item(s).
 */
public final class CopyDeleteAction extends ContextAction {

  /** Action logger. */
  static final Logger LOG = Log2.getLogger("nortania.directory.takeleftright");

  /** Profile resource locks managed by a listener. */
  final PathLockManager listener;

  /**
   * Action settings.
   */
  private final DisplayOptions settings;

  /** Direction of the operation. */
  private final SyncDirection mode;

  /**
   * Display caption.
   */
  private final String title;

  /** Comparison model this action takes from. */
  final ProfileSelectionView model;

  /** Shell to display dialogs in. */
  final ShellProvider shell;

  /**
   * Create action that copies or deletes selection.
   *
   * @return action that copies or deletes selection
   */
  public static Action createLeftToRight(ProfileNode selection,
    ProfileSelectionView compareView, DisplayOptions actionSettings,
    PathLockManager pathLockListener, ShellProvider shell) {
    return new CopyDeleteAction(SyncDirection.FORWARD, Messages.getLeftToRightTitle(), selection,
      compareView, actionSettings, pathLockListener, shell);
  }

  public static Action createRightToLeft(ProfileNode selection,
    ProfileSelectionView compareView, DisplayOptions actionSettings,
    PathLockManager pathLockListener, ShellProvider shell) {
    return new CopyDeleteAction(SyncDirection.REVERSE, Messages.getRightToLeftTitle(), selection,
      compareView, actionSettings, pathLockListener, shell);
  }

  /**
   * Create action that takes selection.
   *
   * @param syncDirection direction of the operation
   * @param title display caption
   * @param selection folder whose child items can be deleted
   * @param compareView comparison model this action reports to
   * @param actionSettings action settings
   * @param pathLockListener watches profile resource locks
   * @param shell shell to display dialogs in
   */
  private CopyDeleteAction(@NotNull SyncDirection syncDirection,
    @NotNull String title, @NotNull ProfileNode selection,
    @NotNull ProfileSelectionView compareView, @NotNull DisplayOptions actionSettings,
    @NotNull PathLockManager pathLockListener, @NotNull ShellProvider shell) {
    super(selection);

    this.mode = syncDirection;
    this.title = title;
    this.model = compareView;
    this.settings = actionSettings;
    this.listener = pathLockListener;
    this.shell = shell;

    isVisible();
  }

  /**
   * Tell whether the folder children can be copied or deleted.
   *
   * @param selection folder selection
   * @return {@code true} if active, {@code false} otherwise
   */
  protected boolean canRun(@NotNull ProfileNode selection) {
    if (selection.isUnavailable()) {
      return false;
    }

    return selection.getFolder() != null || selection.getFiles().size() > 0;
  }

  @Override
  protected boolean isApplicable(@NotNull Object selection) {
    return canRun((ProfileNode) selection);
  }

  /**
   * Copy or delete selection.
   *
   * @param selection selection to take
   */
  protected void run(@NotNull ProfileNode selection) {
    FolderNode folderRoot = this.model.getFolderRoot();
    if (folderRoot == null) {
      return;
    }

    List<FileNode> selectedItems = selection.getFiles();
    SyncPlan filePlan;
    SyncPlan dirPlan = null;

    if (selection.isFile() && selectedItems.size() > 0) {
      filePlan = SyncPlan.ofFiles(selectedItems, mode);
      if (filePlan == null) {
        MessageDialog2.show(null, title, "There is no file to copy or delete.",
          "There must be at least one file to copy or delete.", false, shell).open(JobCallback.NONE);
        return;
      }
    } else {
      FolderNode selectedFolder = selection.getFolder();
      if (selectedFolder == null) {
        return;
      }

      filePlan = SyncPlan.ofFiles(selection.getSelection().getItems(), mode);
      dirPlan = SyncPlan.ofDirectory(selectedFolder, mode);
      if (filePlan == null && dirPlan == null) {
        SyncDialogs.runSyncAsync(null, title, "There is nothing to copy or delete.",
          "There must be at least one file to copy or delete.\n\n"
          + "Note: only visible files are considered.", false, shell);
        return;
      }
    }

    DirectoryTakeDialog dlg = new DirectoryTakeDialog(filePlan, dirPlan, folderRoot,
      title, settings, this.mode, shell);
    dlg.open(new CopyDeleteRunnable(this, dlg));
  }

  @Override
  protected void execute(@NotNull Object selection) {
    run((ProfileNode) selection);
  }

}
