/*
 * Hosts two TreeView panels, left and right, in one dialog page and gives them a shared
 * SftpConnector, show-hidden flag and RunnableQueue. The constructor builds both panels, registers
 * them with the file cache and adds a refresh listener. configureShell then creates the
 * ActionContext and ActionMenuController and attaches the controller to each panel, onShellReady
 * opens the tools menu, and onOpened sends each panel to a given or remembered folder. onDisposed
 * undoes the registrations and disposes the controller.
 */
package nortania;

import java.nio.file.Path;
import java.util.concurrent.Executor;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DualPanelView extends DialogPage implements ActionHost {

  /**
   * Start folders from the constructor; a null one makes onOpened use the last folder stored for
   * that side.
   */
  private final @Nullable Path leftPath;
  @Nullable
  private final Path rightPath;
  private final ApplicationContext context;
  private final RunnableQueue uiQueue;
  private final ObservableFlag showHiddenFlag;
  private final TreeView leftPanel;
  private final TreeView rightPanel;
  private final PreferencesListener refreshAction;
  private final SftpConnector connectionManager;
  /**
   * Both of these stay null until configureShell runs; updateTitle checks for that, because the
   * constructor calls it first.
   */
  private ActionContext panelController;
  private ActionMenuController actionController;

  public DualPanelView(@NotNull ApplicationContext context) {
    this(null, null, context);
  }

  public DualPanelView(@Nullable Path path1, @Nullable Path path2, @NotNull ApplicationContext context) {

    super(context.getWindowManager(), "fileManager");

    leftPath = path1;
    rightPath = path2;
    this.context = context;
    uiQueue = new RunnableQueue(context.getExecutor());

    RedrawHub redrawHub = context.getDisplayRegistry();
    AppContext2 workspace = context.getWorkspace();

    showHiddenFlag = new ObservableFlag(workspace.getPreferences().getUi());

    connectionManager = new SftpConnector(
        workspace.getAppState(),
        this,
        context.getFileCache(),
        context.createShellSupplier());

    // Apart from the side flag, the two panels get identical arguments.
    leftPanel = new TreeView(
        true,
        redrawHub,
        workspace,
        connectionManager,
        showHiddenFlag,
        context.getNotifier(),
        context.getRefreshScheduler(),
        context.getExecutor());

    rightPanel = new TreeView(
        false,
        redrawHub,
        workspace,
        connectionManager,
        showHiddenFlag,
        context.getNotifier(),
        context.getRefreshScheduler(),
        context.getExecutor());

    // Runs on each context notification and refreshes the title, the action context and both
    // panels.
    refreshAction = () -> {
      updateTitle();
      panelController.refresh();
      leftPanel.reload();
      rightPanel.reload();
    };

    context.addListener(refreshAction);

    FileSink fileSink = context.getFileCache();
    fileSink.register(leftPanel);
    fileSink.register(rightPanel);

    updateTitle();

    initShell();
  }


  @Override
  @NotNull
  protected Control createContent(@NotNull Composite composite) {

    Composite content = WidgetFactory.createInheritingComposite(composite);

    GridBuilder leftGrid = leftPanel.createContent(content);
    GridBuilder rightGrid = rightPanel.createContent(content);

    // Tab traversal moves between the two panel composites only.
    content.setTabList(new Control[]{leftPanel.getComposite(), rightPanel.getComposite()});

    NotificationManager appService = context.getPreferences();

    Control createControl = ControlFunction.createControl(appService.findGroup("file-mananger"), appService, content);
    GridBuilder grid = GridBuilder.create(content);
    grid.addFillRow();

    // Columns run left panel, gap, right panel; both panels grow with the window.
    grid.add(leftGrid, 0, grid.addFillColumn());
    grid.addGapColumn();
    grid.add(rightGrid, 0, grid.addFillColumn());

    // spans all panel columns, aligned to the bottom right corner
    grid.add(createControl, 0, 0, 1, grid.getLastColumn() + 1, GridAlign.END, GridAlign.END);
    return content;
  }

  @Override
  @Nullable
  protected Control findMaximizedChild(@NotNull Shell shell) {
    return null;
  }

  @Override
  protected void configureShell(Shell shell) {

    // The action context and controller are made here because they need the shell, which the
    // constructor does not have.
    panelController = new ActionContext(leftPanel, rightPanel, uiQueue, shell, context);
    panelController.setUpdateCallback(this::updateTitle);

    Executor executor = context.getExecutor();

    actionController = new ActionMenuController(
        panelController,
        leftPanel,
        rightPanel,
        context,
        this,
        executor,
        showHiddenFlag,
        connectionManager);

    leftPanel.attachActions(actionController, this, context);
    rightPanel.attachActions(actionController, this, context);
  }

  @Override
  protected void onShellReady(@NotNull Shell shell) {
    actionController.openToolsMenu(shell);
  }

  @Override
  protected void onOpened() {

    // The given paths are applied before super.onOpened, and the focus choice after it.
    AppState appState = context.getWorkspace().getAppState(); // without a path a panel opens its last folder
    if (leftPath != null) {
      leftPanel.navigateTo(leftPath, true);
    } else {
      leftPanel.navigateTo(appState.getLeftDir().getLastDir(), true);
    }

    if (rightPath != null) {
      rightPanel.navigateTo(rightPath, true);
    } else {
      rightPanel.navigateTo(appState.getRightDir().getLastDir(), true);
    }
    super.onOpened();

    // Whichever side was used last gets showFiles.
    if (context.getWorkspace().getAppState().isRightSideLastUsed()) {
      rightPanel.showFiles();
    } else {
      leftPanel.showFiles();
    }
  }

  @Override
  protected void onDisposed() {

    // Mirrors the constructor's file cache registration, then removes the panels and the refresh
    // listener before disposing the controller.
    FileSink sink = context.getFileCache();
    sink.unregister(leftPanel);
    sink.unregister(rightPanel);

    context.removeEditor(leftPanel);
    context.removeEditor(rightPanel);
    context.removeListener(refreshAction);
    super.onDisposed();
    actionController.dispose();
  }


  @Override
  @NotNull
  public ShellProvider getCallback() {
    return getShellProvider();
  }

  @Override
  @NotNull
  public FileOperationListener createTab(@NotNull String title, @Nullable TreeView view) {

    Control control;
    if (view != null) {
      control = view.getControl();
    } else {
      control = null;
    }

    return new FileOperationDialogs(title, control, context.getNotifier(), getShellProvider());
  }


  public void runLater(Runnable runnable) {
    uiQueue.post(runnable);
  }

  public void runWithProgress(String title, BackgroundTask task) {
    runWithProgressInPanel(title, null, task);
  }

  /**
   * A null view means no control is passed to the task dialog.
   */
  public void runWithProgressInPanel(String title, @Nullable TreeView view, BackgroundTask task) {

    SlowRunReporter reportar = new SlowRunReporter(task, this);
    Executor executor = context.getExecutor();
    Control control;

    if (view != null) {
      control = view.getControl();
    } else {
      control = null;
    }

    TaskDialog.runTaskWithControl(reportar, executor, title, true, true, true, control, getShellProvider());
  }

  public WindowPlacementProvider getSettings() {
    return context.getWorkspace().getWorkspace();
  }

  public void runOperation(FileCopier copier, @Nullable PatternOption option) {
    new FileViewerDialog(copier, option, context).show();
  }


  public void runFileOperation(@NotNull Path path1, @NotNull Control control) {
    new FindInDialog(path1, control, context).show();
  }

  public void disposeNativeHandler() {
    leftPanel.refreshAll();
    rightPanel.refreshAll();
  }

  private void updateTitle() {

    StringBuilder builder = new StringBuilder();

    // Example: with the option on and a source path of /home/docs, the title starts with "docs -
    // ", followed by what appendTitle adds; with the option off, only appendTitle's text is used.
    if (panelController != null && panelController.getSource() != null && context.getWorkspace().getPreferences().getUi().getShowDirectoryInTitle()) {
      Path path = panelController.getSource().getPath();
      Path fileName = path.getFileName();

      // a root path has no file name
      if (fileName == null) {
        fileName = path;
      }

      builder.append(fileName);
      builder.append(" - ");
    }

    context.getNotifier().appendTitle(builder);

    setTitle(builder.toString());
  }
}
