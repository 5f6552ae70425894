package nortania;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import com.miratra.io.PathUtils;
import com.miratra.nortania.UpdateController;

import org.eclipse.swt.SWT;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Window comparing the two directories of a profile: shows both trees with the state of each entry,
 * opens a file compare for a changed pair and synchronizes the sides on request (ChangeListAction). It is the
 * model of its commands on the selected pair (MergeEditorCommands): Open Left File, Open Right File and Show in
 * Folder.
 */
public final class ProfileSelectionView extends AbstractAboutPage implements MergeEditorModel {
  private static final Logger LOG = Log2.getLogger("nortania.directory.view");

  private final UpdateController controller;
  private final CompareProfile profile;
  private final ProfileNode rootNode = new ProfileNode();
  private final SyncNotifier syncContext = new SyncNotifier();
  private final PathLockManager locks = new PathLockManager();
  private final FilterOptions filterOptions = new FilterOptions();
  private final TaskSubmitter taskRunner;
  @Nullable
  private FolderNode folderRoot;
  private Tree tree;
  private final DirectoryModel model = new DirectoryModel();
  private final ViewFilter viewFilter = new ViewFilter();
  private final ProgressSupport progress = new ProgressSupport();
  private final ProgressPanel2 status = new ProgressPanel2();
  private final StateColumn stateColumn = new StateColumn();
  private final SelectionHistory history = new SelectionHistory(() -> folderRoot, this::refreshComparison, this);
  private DirectoryCompareActions actions;
  private DirectoryContext context;

  /** Opens a directory compare window for the profile. */
  public static void show(@NotNull UpdateController controller, @NotNull CompareProfile profile) {
    new ProfileSelectionView(controller, profile);
  }

  /**
   * Checks that both directories of the profile exist and remembers it as last used.
   *
   * @return false if the profile can't be opened
   */
  public static boolean openProfile(@NotNull CompareProfile profile, @NotNull ShellProvider context,
      @NotNull ProfileManager profiles, @NotNull Runnable onMissing) {
    if (!Files.isDirectory(profile.getLeft()) || !Files.isDirectory(profile.getRight())) {
      MessageDialog2.warn(null, "Open Profile", "The directories of profile '" + profile.getName() + "' do not exist anymore.",
          null, false, context).open(JobCallback.NOOP);
      onMissing.run();
      return false;
    }
    profiles.setLastUsedProfile(profile);
    return true;
  }

  private ProfileSelectionView(@NotNull UpdateController controller, @NotNull CompareProfile profile) {
    super(controller);
    this.controller = controller;
    this.profile = profile;
    forError("directoryCompare");
    this.taskRunner = task -> {
      final LatchingFlag cancel = LatchingFlag.create(true);
      SwtThreads.asyncExec(() -> progress.begin(cancel));
      controller.getExecutor().execute(() -> {
        try {
          task.run(status, cancel);
        } catch (CancelledException e) {
          LOG.debug("Cancelled: " + e.getMessage());
        } finally {
          SwtThreads.asyncExec(() -> {
            progress.end();
            status.setText(null);
            status.setProgress(0, 1);
          });
        }
      });
    };
    syncContext.addListener(new SyncListener() {
      @Override
      public void onItemSynced(@NotNull FileNode item, boolean copy, boolean nested) {
      }

      @Override
      public void onFinished() {
        SwtThreads.asyncExec(ProfileSelectionView.this::refreshComparison);
      }
    });
    initShell();
    open(true);
    refresh();
  }

  @Override
  protected void configureShell(@NotNull Shell shell) {
    shell.setText(profile.getName() + " - " + profile.getLeft() + " vs. " + profile.getRight());
    final CompareSettings2 settings = profile.getSettings();
    context = new DirectoryContext(model, history, syncContext, settings.getEncodingSettings()::getLeftEncoding,
        settings.getEncodingSettings()::getRightEncoding, controller.getExecutor(), getShellProvider(), shell,
        settings.getCompareConfig().createStateResolver(), profile);
    actions = new DirectoryCompareActions(context, controller, new PreviewSupport(settings, new PreviewView(this)), viewFilter,
        progress, locks, (DialogParent) getShellProvider());
  }

  @Override
  protected void onShellReady(@NotNull Shell shell) {
    actions.openSettings(shell);
    actions.register();
  }

  @Override
  protected void onDisposed() {
    actions.unregister();
    super.onDisposed();
  }

  @Override
  @NotNull
  protected Control createContent(@NotNull Composite parent) {
    final Composite panel = WidgetFactory.createInheritingComposite(parent);
    tree = new Tree(panel, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
    tree.setHeaderVisible(true);
    for (String title : new String[] {"Name", "State", "Left", "Right"}) {
      final TreeColumn column = new TreeColumn(tree, SWT.LEFT);
      column.setText(title);
      column.setWidth(title.equals("Name") ? 300 : 150);
    }
    tree.addListener(SWT.Selection, e -> updateSelection());
    tree.addListener(SWT.DefaultSelection, e -> actions.getCompareItem().run());
    tree.addListener(SWT.MenuDetect, e -> PopupMenus.showMenuAtCursor(actions.createContextMenu(), tree));
    layoutControls(tree, null, status.createControl(panel), panel);
    return panel;
  }

  @Override
  @Nullable
  protected Control findMaximizedChild(@NotNull Shell shell) {
    return actions.createToolBar(shell);
  }

  @NotNull
  public CompareProfile getProfile() {
    return profile;
  }

  @NotNull
  public CompareProfile getCurrentProfile() {
    return profile;
  }

  @NotNull
  public ProfileNode getRootNode() {
    return rootNode;
  }

  @Nullable
  public FolderNode getFolderRoot() {
    return folderRoot;
  }

  @NotNull
  public SyncNotifier getSyncContext() {
    return syncContext;
  }

  @NotNull
  public TaskSubmitter getTaskRunner() {
    return taskRunner;
  }

  @NotNull
  public FilterOptions getFilterOptions() {
    return filterOptions;
  }

  /** Scans and compares both directories anew in the background. */
  public void refresh() {
    SwtThreads.checkSwtThread();
    rootNode.setUnavailable(true);
    actions.setBusy(true);
    final CompareConfiguration config = profile.getSettings().getCompareConfig();
    final StateResolver resolver = config.createStateResolver();
    final FilterSettings filter = config.getIgnoreSettings();
    final DirectoryLocation left = new DirectoryLocation(profile.getLeft());
    final DirectoryLocation right = new DirectoryLocation(profile.getRight());
    taskRunner.submit((reporter, cancel) -> {
      final FolderNode root = FolderNode.create(left, right);
      reporter.setProgress(0, 0);
      try {
        scan(root, filter, resolver, reporter, cancel);
      } catch (IOException e) {
        LOG.error("Comparing " + profile.getLeft() + " and " + profile.getRight() + " failed", e);
      }
      root.refreshTree();
      SwtThreads.asyncExec(() -> {
        if (isDisposed()) {
          return;
        }
        folderRoot = root;
        history.syncFromSource();
        rootNode.setUnavailable(false);
        actions.setBusy(false);
        refreshComparison();
      });
      return null;
    });
  }

  /** Recomputes the folder states and shows the tree again. */
  public void refreshComparison() {
    if (folderRoot == null || tree == null || tree.isDisposed()) {
      return;
    }
    folderRoot.refreshTree();
    tree.setRedraw(false);
    try {
      tree.removeAll();
      for (FolderNode folder : sortedFolders(folderRoot)) {
        addFolder(null, folder);
      }
      for (FileNode file : sortedFiles(folderRoot)) {
        addFile(null, file);
      }
    } finally {
      tree.setRedraw(true);
    }
    updateSelection();
  }

  /** Open Left File: opens the left file of the selected pair with the application the system associates with it. */
  @Override
  public void executeFirstCommand() {
    open(model.getSelectedItems().get(0).getLeftPath());
  }

  /** Open Right File. */
  @Override
  public void executeSecondCommand() {
    open(model.getSelectedItems().get(0).getRightPath());
  }

  /** Show in Folder: reveals the selected file (its left side, else its right side) in the system file browser. */
  @Override
  public void executeThirdCommand() {
    final FileNode file = model.getSelectedItems().get(0);
    final String path = PathUtils.getAbsolutePathString(Files.exists(file.getLeftPath()) ? file.getLeftPath() : file.getRightPath());
    try {
      if (Platform2.isWindows()) {
        new ProcessBuilder("explorer.exe", "/select," + path).start();
      } else if (Platform2.isMac()) {
        new ProcessBuilder("open", "-R", path).start();
      } else {
        Program.launch(PathUtils.getAbsolutePathString(Path.of(path).getParent()));
      }
    } catch (IOException e) {
      LOG.error(e);
    }
  }

  private void open(@NotNull Path file) {
    if (!Files.isRegularFile(file) || !Program.launch(PathUtils.getAbsolutePathString(file))) {
      final MessageBox box = new MessageBox(context.getShell(), SWT.ICON_ERROR | SWT.OK);
      box.setText("Open File");
      box.setMessage(Files.isRegularFile(file) ? "No application is associated with '" + file + "'." : "'" + file + "' does not exist.");
      box.open();
    }
  }

  /** Go To > Select All Files. */
  public void selectAllFiles() {
    tree.selectAll();
    updateSelection();
  }

  /** Go To > Select Modified Files: the files whose sides differ. */
  public void selectModifiedFiles() {
    final List<TreeItem> modified = new ArrayList<>();
    for (TreeItem item : allItems(tree.getItems(), new ArrayList<>())) {
      if (item.getData() instanceof FileNode file && file.getState() != FileState.UNCHANGED) {
        modified.add(item);
      }
    }
    tree.setSelection(modified.toArray(new TreeItem[0]));
    updateSelection();
  }

  /** Updates the selection dependent actions. */
  public void refreshPreview() {
    updateSelection();
  }

  public void selectFolder(@NotNull FolderNode folder) {
    refreshComparison();
    for (TreeItem item : allItems(tree.getItems(), new ArrayList<>())) {
      if (item.getData() == folder) {
        tree.setSelection(item);
        break;
      }
    }
    updateSelection();
  }

  /** Scans the folder's pair; once stopped (Edit > Stop), it adds no further subfolders. */
  private static void scan(FolderNode folder, FilterSettings filter, StateResolver resolver, ProgressReporter reporter,
      CancelToken cancel) throws IOException {
    final FsPath relPath = folder.getRelPath2();
    reporter.setText("Comparing " + folder.getLeftPath());
    final TreeSet<String> dirs = new TreeSet<>();
    final TreeSet<String> files = new TreeSet<>();
    list(folder.getLeftPath(), dirs, files);
    list(folder.getRightPath(), dirs, files);

    final List<FileNode> fileNodes = new ArrayList<>();
    for (String name : files) {
      if (dirs.contains(name) || !filter.acceptsFile(relPath, name)) {
        continue;
      }
      final FileNode file = new FileNode(folder, relPath.resolveChild(name), null);
      file.load(resolver);
      if (file.getState() == FileState.MODIFIED) {
        new ChangesBuilder(file).build(true);
      }
      fileNodes.add(file);
    }
    folder.setFiles(fileNodes);
    for (String name : dirs) {
      if (cancel.isCancelled()) {
        return;
      }
      if (!filter.acceptsDirectory(relPath, name)) {
        continue;
      }
      final FolderNode child = FolderNode.createChild(relPath.resolveChild(name), folder, null);
      folder.addSubfolder(child);
      scan(child, filter, resolver, reporter, cancel);
    }
  }

  private static void list(Path dir, TreeSet<String> dirs, TreeSet<String> files) throws IOException {
    if (!Files.isDirectory(dir)) {
      return;
    }
    try (DirectoryStream<Path> stream = Files.newDirectoryStream(dir)) {
      for (Path path : stream) {
        (Files.isDirectory(path) ? dirs : files).add(path.getFileName().toString());
      }
    }
  }

  private void addFolder(@Nullable TreeItem parent, FolderNode folder) {
    final TreeItem item = parent == null ? new TreeItem(tree, SWT.NONE) : new TreeItem(parent, SWT.NONE);
    item.setData(folder);
    item.setText(new String[] {folder.getName(), describe(folder.getState()),
        Files.isDirectory(folder.getLeftPath()) ? "<dir>" : "", Files.isDirectory(folder.getRightPath()) ? "<dir>" : ""});
    for (FolderNode child : sortedFolders(folder)) {
      addFolder(item, child);
    }
    if (viewFilter.isRecursive()) {
      for (FileNode file : sortedFiles(folder)) {
        addFile(item, file);
      }
    }
    if (folder.getState() != DiffState.EQUAL) {
      item.setExpanded(true);
    }
  }

  private void addFile(@Nullable TreeItem parent, FileNode file) {
    if (!filterOptions.accepts(file.getState()) || !viewFilter.accepts(file)) {
      return;
    }
    final TreeItem item = parent == null ? new TreeItem(tree, SWT.NONE) : new TreeItem(parent, SWT.NONE);
    item.setData(file);
    item.setText(new String[] {file.getName(), stateColumn.getText(file), formatTime(file.getLeftModified()),
        formatTime(file.getRightModified())});
  }

  private static String describe(DiffState state) {
    if (state == DiffState.ONLY_LEFT) {
      return FileState.ONLY_LEFT.getLabel();
    }
    if (state == DiffState.ONLY_RIGHT) {
      return FileState.ONLY_RIGHT.getLabel();
    }
    if (state == DiffState.EQUAL) {
      return FileState.UNCHANGED.getLabel();
    }
    return FileState.MODIFIED.getLabel();
  }

  private static String formatTime(@Nullable Long millis) {
    return millis == null ? "" : new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(millis));
  }

  private static List<FolderNode> sortedFolders(FolderNode folder) {
    final List<FolderNode> list = new ArrayList<>(folder.getFolders());
    list.sort(Comparator.comparing(FolderNode::getName));
    return list;
  }

  private static List<FileNode> sortedFiles(FolderNode folder) {
    final List<FileNode> list = new ArrayList<>(folder.getFiles());
    list.sort(Comparator.comparing(FileNode::getName));
    return list;
  }

  private static List<TreeItem> allItems(TreeItem[] items, List<TreeItem> result) {
    for (TreeItem item : items) {
      result.add(item);
      allItems(item.getItems(), result);
    }
    return result;
  }

  private void updateSelection() {
    if (tree == null || tree.isDisposed()) {
      return;
    }
    FolderNode folder = null;
    final List<FileNode> files = new ArrayList<>();
    for (TreeItem item : tree.getSelection()) {
      if (item.getData() instanceof FileNode) {
        files.add((FileNode) item.getData());
      } else if (folder == null) {
        folder = (FolderNode) item.getData();
      }
    }
    if (folder == null && files.isEmpty()) {
      folder = folderRoot;
    }
    final List<FileNode> visible = new ArrayList<>();
    if (folder != null) {
      for (FileNode file : folder.getFiles()) {
        if (filterOptions.accepts(file.getState())) {
          visible.add(file);
        }
      }
    }
    rootNode.setSelection(folder, files, visible);
    final List<FileNode> below = new ArrayList<>();
    if (files.isEmpty() && folder != null) {
      SyncPlan.collectFiles(folder, below, new ArrayList<>());
    }
    model.setSelection(files.isEmpty() ? below : files, !files.isEmpty());
  }
}
