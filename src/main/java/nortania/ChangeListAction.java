package nortania;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Displays a dialog with all comparison items, where user may pick changes to
 * make.
 */
public final class ChangeListAction extends ContextAction {

  /**
   * Display settings.
   */
  private final DisplayOptions settings;

  /**
   * View of profile comparison.
   */
  final ProfileSelectionView model;

  /**
   * Provides window placement of dialogs.
   */
  private final WindowPlacementProvider profileStore;

  /**
   * Shell to display dialogs in.
   */
  final ShellProvider shell;

  /**
   * Path lock listener.
   */
  final PathLockManager listener;

  /**
   * Profile registry.
   */
  private final ProfileManager profiles;

  /**
   * Create action that saves comparison change sets.
   *
   * @param selection profile selection
   * @param actionSettings actions settings
   * @param compareView model this action operates on
   * @param profiles profile registry
   * @param pathListener path lock listener
   * @param profileStore provides window placement of dialogs
   * @param dialogProvider shell to display dialogs in
   */
  public ChangeListAction(@NotNull ProfileNode selection,
    @NotNull DisplayOptions actionSettings,
    @NotNull ProfileSelectionView compareView,
    @NotNull ProfileManager profiles,
    @NotNull PathLockManager pathListener,
    @NotNull WindowPlacementProvider profileStore,
    @NotNull ShellProvider dialogProvider) {
    super(selection);

    this.settings = actionSettings;
    this.model = compareView;
    this.profiles = profiles;
    this.profileStore = profileStore;
    this.listener = pathListener;
    this.shell = dialogProvider;

    isVisible();
  }

  /**
   * Tell whether the comparison can be synchronized.
   *
   * @param selection folder selection
   * @return {@code true} if active, {@code false} otherwise
   */
  protected boolean canRun(@NotNull ProfileNode selection) {
    return !selection.isUnavailable() && this.model.getFolderRoot() != null;
  }

  /**
   * Synchronize selection.
   *
   * @param selection node selection
   */
  protected void run(@NotNull ProfileNode selection) {
    FolderNode folderRoot = this.model.getFolderRoot();
    if (folderRoot == null) {
      return;
    }

    CompareProfile profile = this.model.getCurrentProfile();

    CheckpointStore syncConfig = null;

    // Sync configuration is only used for profiles known to the profile registry.
    if (profiles.getProfiles().contains(profile)) {
      syncConfig = profile.getSynchronizeConfig();
    }

    List<FileNode> changes = collectFiles(folderRoot);

    SynchronizePage page = new SynchronizePage(changes, syncConfig,
      this.settings, this.profileStore, this.shell);
    page.open(new ChangeListCompletion(this, page, syncConfig));
  }

  /**
   * Get all files of the provided folder and its child folders.
   *
   * @param root hierarchy root
   * @return files
   */
  private static List collectFiles(FolderNode root) {
    List<FileNode> files = new ArrayList<>();
    List<FolderNode> folders = new ArrayList<>();
    SyncPlan.collectFiles(root, files, folders);

    return files;
  }

  @Override
  protected boolean isApplicable(@NotNull Object selection) {
    return canRun((ProfileNode) selection);
  }

  @Override
  protected void execute(@NotNull Object selection) {
    run((ProfileNode) selection);
  }

}
