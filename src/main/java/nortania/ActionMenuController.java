/*
 * Builds and owns the commands of a two-panel file window. The constructor registers each action
 * under its ResourceKey in one ActionRegistryImpl, tied to the shared dispatcher, then registers
 * the controller with the menu registry; dispose undoes that. openToolsMenu hooks the "tools" menu
 * so rebuildToolsMenu can replace its external-tool items with fresh ToolAction objects kept in
 * toolActions. createContextMenu returns a filler that, each time it runs, reads the focus and
 * selection from the ActionContext and adds registered actions plus per-file extras such as
 * alternate editors, tools and compare items. The registry and toolActions together make up the
 * action set that MenuActionSource and updateRecentItems see.
 */
package nortania;

import java.nio.file.Path;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import com.miratra.io.PathUtils;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

public class ActionMenuController {

  public static final ResourceKey ABOUT = ResourceKey.of("about");
  public static final ResourceKey CHANGE_DRIVE_LEFT = ResourceKey.of("changeDriveLeft");
  public static final ResourceKey CHANGE_DRIVE_RIGHT = ResourceKey.of("changeDriveRight");
  public static final ResourceKey CHANGE_PATH = ResourceKey.of("changePath");
  public static final ResourceKey CHECK_NEW_VERSION = ResourceKey.of("checkForNewVersion");
  public static final ResourceKey CHECK_LATEST_BUILD = ResourceKey.of("checkForLatestBuild");
  public static final ResourceKey CHECKSUM = ResourceKey.of("checksum");
  /**
   * Unlike the keys around it, this key, STATUS_BAR and VIEW_MODE reuse keys defined in other
   * classes rather than calling ResourceKey.of.
   */
  public static final ResourceKey SYNC = AbstractWindow.CLOSE_ICON;
  public static final ResourceKey COMPARE_DIRS = ResourceKey.of("compareDirs");
  public static final ResourceKey COMPARE_FILES = ResourceKey.of("compareFiles");
  public static final ResourceKey CONTACT_SUPPORT = ResourceKey.of("contactSupport");
  public static final ResourceKey COPY_DIR = ResourceKey.of("copyDir");
  public static final ResourceKey COPY_NAME = ResourceKey.of("copyName");
  public static final ResourceKey COPY_PATH = ResourceKey.of("copyPath");
  public static final ResourceKey COPY_TO = ResourceKey.of("copyTo");
  public static final ResourceKey COPY_FOR_PASTE = ResourceKey.of("copyForPaste");
  public static final ResourceKey CUT_FOR_PASTE = ResourceKey.of("cutForPaste");
  public static final ResourceKey EDIT_NEW = ResourceKey.of("editNew");
  public static final ResourceKey CREATE_DIR = ResourceKey.of("createDir");
  public static final ResourceKey DELETE_PHYSICALLY = ResourceKey.of("deletePhysically");
  public static final ResourceKey DELETE_TO_TRASH = ResourceKey.of("deleteToTrash");
  public static final ResourceKey DOCUMENTATION = ResourceKey.of("documentation");
  public static final ResourceKey DESELECT = ResourceKey.of("deselect");
  public static final ResourceKey DIR_SIZE = ResourceKey.of("dirSize");
  public static final ResourceKey EDIT = ResourceKey.of("edit");
  public static final ResourceKey EDIT_LINK = ResourceKey.of("editLink");
  public static final ResourceKey EXIT = ResourceKey.of("exit");
  public static final ResourceKey FAVORITE = ResourceKey.of("favorite");
  public static final ResourceKey STATUS_BAR = EditorShortcuts.searchFindAction;
  public static final ResourceKey GOTO = ResourceKey.of("goto");
  public static final ResourceKey GOTO_NEXT = ResourceKey.of("gotoNext");
  public static final ResourceKey GOTO_OPPOSITE = ResourceKey.of("gotoOpposite");
  public static final ResourceKey GOTO_PARENT = ResourceKey.of("gotoParent");
  public static final ResourceKey GOTO_PREV = ResourceKey.of("gotoPrev");
  public static final ResourceKey LICENSE_AGREEMENT = ResourceKey.of("licenseAgreement");
  public static final ResourceKey LINK = ResourceKey.of("link");
  public static final ResourceKey MERGE_FILES = ResourceKey.of("mergeFiles");
  public static final ResourceKey MOVE_TO = ResourceKey.of("moveTo");
  public static final ResourceKey NEW_WINDOW = ResourceKey.of("newWindow");
  public static final ResourceKey OPEN = ResourceKey.of("open");
  public static final ResourceKey PACK = ResourceKey.of("pack");
  public static final ResourceKey VIEW_MODE = EditorShortcuts.pasteAction;
  public static final ResourceKey PREFERENCES = ResourceKey.of("preferences");
  public static final ResourceKey PROPERTIES = ResourceKey.of("properties");
  public static final ResourceKey RECENT_PATH = ResourceKey.of("recentPath");
  public static final ResourceKey RENAME = ResourceKey.of("rename");
  public static final ResourceKey REFRESH = ResourceKey.of("refresh");
  public static final ResourceKey REGISTER = ResourceKey.of("register");
  public static final ResourceKey REMEMBER_SORTING = ResourceKey.of("rememberSorting");
  public static final ResourceKey REMEMBER_SORTING_FOR_DIR = ResourceKey.of("rememberSortingForDir");
  public static final ResourceKey REREAD_FILE_ASSOCIATIONS = ResourceKey.of("rereadFileAssocitations");
  public static final ResourceKey SELECT_ADD = ResourceKey.of("selectAdd");
  public static final ResourceKey SELECT_INVERT = ResourceKey.of("selectInvert");
  public static final ResourceKey SELECT_REMOVE = ResourceKey.of("selectRemove");
  public static final ResourceKey SELECT = ResourceKey.of("select");
  public static final ResourceKey SELECT_UNEQUAL = ResourceKey.of("selectUnequal");
  public static final ResourceKey SET_TIME = ResourceKey.of("setTime");
  public static final ResourceKey SSH = ResourceKey.of("ssh");
  public static final ResourceKey SHOW_HIDDEN = ResourceKey.of("showHidden");
  public static final ResourceKey SORT_BY_NAME = ResourceKey.of("sortByName");
  public static final ResourceKey SORT_BY_EXT = ResourceKey.of("sortByExt");
  public static final ResourceKey SORT_BY_SIZE = ResourceKey.of("sortBySize");
  public static final ResourceKey SORT_BY_TIME = ResourceKey.of("sortByTime");
  public static final ResourceKey SORT_BY_ATTR = ResourceKey.of("sortByAttr");
  public static final ResourceKey UNPACK = ResourceKey.of("unpack");
  public static final ResourceKey VIEWER = ResourceKey.of("viewer");
  public static final ResourceKey VIRUS_TOTAL = ResourceKey.of("virusTotal");
  public static final ResourceKey WIPE = ResourceKey.of("wipe");
  final ActionRegistryImpl actions;
  /**
   * Holds the ToolAction objects of the latest rebuildToolsMenu run, and is emptied and refilled
   * on each run; insertion order is kept, so the context menu lists tools in the order forEachTool
   * produced them.
   */
  final Set toolActions;
  private final FileManagerMenus toolRegistry;
  private final ResultHandler recentItems;
  final ActionResolver dispatcher;
  private final ActionContext panelController;
  final Executor executor;
  final DualPanelView mainView;
  final ShellProvider window;
  private final ExternalTools fileAssociations;
  final EditorOpener commandRunner;
  final SyncOptions appService;
  /**
   * Stays null until the "tools" callback from openToolsMenu has run, and rebuildToolsMenu does
   * nothing while it is null.
   */
  private Menu toolsMenu;

  /**
   * Registration is unconditional for every key except ABOUT, EXIT, DOCUMENTATION,
   * LICENSE_AGREEMENT and PREFERENCES, which are skipped on a Mac; createContextMenu only asks for
   * keys from the unconditional group.
   */
  public ActionMenuController(ActionContext actionContext,
      TreeView leftPanel,
      TreeView rightPanel,
      ApplicationContext context,
      DualPanelView mainView,
      Executor taskExecutor,
      ObservableFlag showHiddenFlag,
      SftpConnector connector) {

    // These two collections must exist before createMenuModel, because the MenuActionSource built
    // there reads both through this controller.
    actions = new ActionRegistryImpl();
    toolActions = new LinkedHashSet();

    commandRunner = new EditorOpener(
        context.createUpdateHandler(),
        context.getWorkspace().getPreferences().getTools().getEditors(),
        context.getFileCache(),
        taskExecutor);

    // toolRegistry must be set before createMenuModel, which asks it for the label provider, and
    // dispatcher before the first addAction, which passes it to the registry.
    toolRegistry = context.getEnvironment().getMenuRegistry();
    recentItems = context.getConfig().getToolbar();
    dispatcher = toolRegistry.getMenuModel();

    panelController = actionContext;
    executor = taskExecutor;
    this.mainView = mainView;
    window = mainView.getShellProvider();

    FileSink fileSink = context.getFileCache();

    AppContext2 workspace = context.getWorkspace();
    Preferences preferences = workspace.getPreferences();

    fileAssociations = preferences.getTools();
    appService = context.getNotifier();

    // One model supplies three actions, CHANGE_PATH, RECENT_PATH and FindAction.FIND_ACTION, which
    // differ only in the number passed to changePath.
    MenuModel model = createMenuModel(actionContext, mainView, workspace, preferences);

    if (!Platform2.isMac()) {
      addRunnableAction(ABOUT, () -> appService.showAbout(window));
    }

    addRunnableAction(CHANGE_DRIVE_LEFT, () -> leftPanel.changeDrive());
    addRunnableAction(CHANGE_DRIVE_RIGHT, () -> rightPanel.changeDrive());
    addAction(CHANGE_PATH, model.changePath(2));
    addRunnableAction(CHECK_NEW_VERSION, () -> appService.checkNewVersion(window));
    addRunnableAction(CHECK_LATEST_BUILD, () -> appService.checkLatestBuild(window));
    addAction(CHECKSUM, new ChecksumAction(fileSink, workspace.getAppState(), workspace.getWorkspace(), actionContext, mainView));
    addAction(COMPARE_DIRS, new CompareDirsAction(actionContext, appService, window));
    addAction(COMPARE_FILES, new FileMoveTask(actionContext, appService, window));
    addRunnableAction(CONTACT_SUPPORT, () -> appService.contactSupport(window));
    addAction(MERGE_FILES, new FileCopyTask(actionContext, appService, window));
    addAction(SYNC, mainView.createCloseAction());
    addAction(COPY_DIR, AbstractTextAction.createPathAction(actionContext));
    addAction(COPY_NAME, AbstractTextAction.createNameAction(actionContext));
    addAction(COPY_PATH, AbstractTextAction.createValueAction(actionContext));
    addAction(COPY_TO, new TransferAction(actionContext, mainView, context));
    addAction(COPY_FOR_PASTE, new CopyAttributesAction(false, actionContext, context));
    addAction(CUT_FOR_PASTE, new CopyAttributesAction(true, actionContext, context));
    addAction(CREATE_DIR, new CreateDirAction(actionContext, mainView, fileSink));
    addAction(EDIT_NEW, new CreateFileAction(actionContext, mainView, fileSink));
    addAction(DELETE_PHYSICALLY, new FileDeleteAction(actionContext, mainView, context.getFileCache()));
    addAction(DELETE_TO_TRASH, new FileTrashAction(actionContext, mainView, workspace.getFileSystem(), fileSink));
    addAction(DESELECT, new CopierSelectionAction(actionContext, context));
    addAction(DIR_SIZE, new DiskSizeAction(actionContext, mainView));
    addAction(EDIT, new FileEditAction(commandRunner, actionContext, mainView));
    addAction(EDIT_LINK, new EditSymlinkAction(actionContext, mainView, context));

    if (!Platform2.isMac()) {
      addRunnableAction(EXIT, () -> mainView.getFrameManager().exitApplication());
    }

    addAction(FAVORITE, new FavoriteAction(appService, preferences.getBookmarks(), actionContext, window));
    addAction(STATUS_BAR, new LocationAction(actionContext, mainView));
    addAction(GOTO, OpenFileOperation.createGotoDirectory(fileAssociations, context.getSessionManager(), actionContext, mainView, taskExecutor));
    addAction(GOTO_NEXT, new ContextMenuAction(actionContext));
    addAction(GOTO_OPPOSITE, new ModeSelectionAction(actionContext));
    addAction(GOTO_PARENT, new PathSelectionAction(actionContext));
    addAction(GOTO_PREV, new HistoryNavigationAction(actionContext));

    if (!Platform2.isMac()) {
      addRunnableAction(DOCUMENTATION, () -> appService.openDocumentation(window));
      addRunnableAction(LICENSE_AGREEMENT, () -> appService.showLicense(window));
    }

    addAction(LINK, new CreateLinkAction(actionContext, mainView, context));
    addAction(MOVE_TO, new MoveOperation(actionContext, mainView, context));
    addAction(NEW_WINDOW, new ExecuteCommandAction(context));
    addAction(OPEN, OpenFileOperation.createOpen(fileAssociations, context.getSessionManager(), actionContext, mainView, taskExecutor));
    addAction(PACK, new PackAction(actionContext, mainView, fileSink));
    addAction(VIEW_MODE, new PasteOperation(actionContext, mainView, context));

    if (!Platform2.isMac()) {
      addRunnableAction(PREFERENCES, () -> appService.showPreferences(null, window));
    }

    addAction(PROPERTIES, new AttributesAction(actionContext, mainView, fileSink));
    addAction(RECENT_PATH, model.changePath(1));
    addRunnableAction(REGISTER, () -> appService.register(window));
    addAction(RENAME, new RenameAction(actionContext, mainView, context.getFileCache(), workspace.getAppState().getMultiRename()));

    // Reloads both the active view and the target view, so the two panels are refreshed together.
    addRunnableAction(REFRESH, () -> {
      actionContext.getView().reload();
      actionContext.getTargetView().reload();
    });

    SortingSettings sorting = preferences.getSortings();

    addAction(REMEMBER_SORTING, new ExcludingSelectionAction(sorting, actionContext));
    addAction(REMEMBER_SORTING_FOR_DIR, new DirectoryContextAction(sorting, actionContext));
    addAction(REREAD_FILE_ASSOCIATIONS, new RedrawAllAction(actionContext, context.getDisplayRegistry()));
    addAction(SELECT_ADD, new PatternSelectionAction(true, actionContext, window));
    addAction(SELECT_REMOVE, new PatternSelectionAction(false, actionContext, window));
    addAction(SELECT, PatternSelectionAction.createSelectAction(actionContext));
    addAction(SELECT_INVERT, PatternSelectionAction.createDeselectAction(actionContext));
    addAction(SELECT_UNEQUAL, new RemoveEqualFilesAction(actionContext));
    addAction(SHOW_HIDDEN, new ToggleSettingAction(showHiddenFlag));
    addAction(SET_TIME, new SetTimeAction(actionContext, mainView, fileSink));
    addAction(SSH, new RecentPathsLoader(actionContext, connector));
    addAction(SORT_BY_NAME, new ToggleModeAction(actionContext, ColumnType.Name));
    addAction(SORT_BY_EXT, new ToggleModeAction(actionContext, ColumnType.Ext));
    addAction(SORT_BY_SIZE, new ToggleModeAction(actionContext, ColumnType.Size));
    addAction(SORT_BY_TIME, new ToggleModeAction(actionContext, ColumnType.Time));
    addAction(SORT_BY_ATTR, new ToggleModeAction(actionContext, ColumnType.Attr));
    addAction(UNPACK, new UnpackAction(actionContext, fileAssociations, mainView, taskExecutor, context));
    addAction(VIRUS_TOTAL, new VirusTotalAction(actionContext, mainView));
    addAction(VIEWER, new RevealAction(actionContext, mainView));
    addAction(WIPE, new WipeFreeSpaceAction(actionContext, mainView, fileSink));

    addAction(FindAction.FIND_ACTION, model.changePath(3));

    // Comes last, so the menu registry only sees the controller once every action is registered.
    toolRegistry.addAction(this);
  }


  public ActionRegistry2 getActions() {
    return actions;
  }


  /**
   * Reverses the toolRegistry.addAction call at the end of the constructor.
   */
  public void dispose() {
    toolRegistry.removeAction(this);
  }


  /**
   * Does not build the tools menu itself; it registers a "tools" handler and hands it to
   * contributeToShell, which supplies the MenuBuilder2 that fills toolsMenu.
   */
  public void openToolsMenu(Shell shell) {

    HandlerRegistry listeners = new HandlerRegistry();

    mainView.saveState(listeners);

    // Keeps the menu for later rebuilds and fills it at once with the current tools.
    listeners.register("tools", (Consumer<MenuBuilder2>)(taskMenu -> {
      toolsMenu = taskMenu.getMenu();
      rebuildToolsMenu();
    }));

    toolRegistry.getMenuRegistry().contributeToShell(actions, listeners, shell);
  }

  /**
   * Feeds both parts of the action set to recentItems.handle: first every registered action, then
   * every current tool action.
   */
  void updateRecentItems() {

    for (Action action : (Collection<Action>) actions.getAllActions()) {
      recentItems.handle(action);
    }

    for (Action action : (Set<Action>) toolActions) {
      recentItems.handle(action);
    }
  }

  /**
   * May run more than once on the same menu; every run removes the tool items of the run before
   * and adds one item per tool that forEachTool yields now.
   */
  void rebuildToolsMenu() {

    if (toolsMenu == null) {
      return;
    }

    MnemonicAssigner mnemonics = MnemonicAssigner.create();

    // drop the tool items of the previous build, keep the other items
    for (int count = toolsMenu.getItemCount(); count-- > 0; ) {

      // The loop counts down from getItemCount() - 1 to 0, so disposing an item never shifts the
      // index of an item still to be visited.
      MenuItem item = toolsMenu.getItem(count);
      Object toolData = item.getData("miratra.tool");

      // A ToolAction attached by a former run is detached before its item is disposed.
      if (toolData instanceof ContextAction) {
        ((ContextAction) toolData).detach();
        item.dispose();
        continue;
      }
      // Items whose data is the marker string itself are also tool items and are disposed without
      // a detach step.
      if (toolData == "miratra.tool") {
        item.dispose();
        continue;

      }
      // Kept items go to the mnemonic assigner too, so that the tool items added below get
      // mnemonics alongside them.
      mnemonics.addMenuItem(item);
    }

    // Cleared only after the menu loop, because that loop reaches the old actions through item
    // data and not through this set.
    toolActions.clear();

    // Each new ToolAction gets the tool's key, is handed to recentItems, and is tagged with
    // "miratra.tool" so the next rebuild finds and removes its item.
    toolRegistry.forEachTool((BiConsumer<ResourceKey, ExternalTool>)((key, tool) -> {
      ToolAction action = new ToolAction(tool, panelController, executor, window);
      toolActions.add(action);
      action.setKey(key);
      recentItems.handle(action);
      MenuItem toolItem = ActionControls.createMenuItem(action, toolsMenu);
      toolItem.setData("miratra.tool", action);
      mnemonics.addMenuItem(toolItem);
    }));

    // Runs once, after both kept and new items are known to the assigner.
    mnemonics.assign();
  }


  /**
   * The returned filler reads the focus and selection each time it runs, so one filler serves
   * every opening of the context menu.
   */
  public MenuFiller createContextMenu() {

    return menu -> {

      // OPEN is the default item and comes first whatever is selected.
      menu.addDefaultItem(actions.requireAction(OPEN));

      PathFileSystem entry = panelController.getFileSystem();

      // With no file system for the active panel, the per-file extras are skipped and only the
      // fixed groups below appear.
      if (entry != null) {
        addArchiveItems(entry, menu);
        addCompareItems(entry, menu);
      }

      // Groups of fixed items are divided by flagSeparatorPending calls: virus check; rename and
      // delete; copy name and path; time and properties.
      menu.flagSeparatorPending();

      menu.addItem(actions.requireAction(VIRUS_TOTAL));

      menu.flagSeparatorPending();

      menu.addItem(actions.requireAction(RENAME));
      menu.addItem(actions.requireAction(DELETE_TO_TRASH));
      menu.addItem(actions.requireAction(DELETE_PHYSICALLY));

      menu.flagSeparatorPending();

      menu.addItem(actions.requireAction(COPY_NAME));
      menu.addItem(actions.requireAction(COPY_PATH));

      menu.flagSeparatorPending();

      menu.addItem(actions.requireAction(SET_TIME));
      menu.addItem(actions.requireAction(PROPERTIES));
    };
  }

  /**
   * Adds one compare entry only when exactly two entries are selected and both are directories or
   * both are files; a mix of one file and one directory adds nothing.
   */
  private void addCompareItems(PathFileSystem fileSystem, MenuBuilder menu) {

    Set set = panelController.getEntries();

    if (set.size() != 2) {
      return;
    }

    // The set size is 2 here, so two next calls are enough; which entry comes first follows the
    // set's iteration order.
    Iterator iterator = set.iterator();
    FileEntry first = (FileEntry) iterator.next();
    FileEntry second = (FileEntry) iterator.next();

    Path firstPath = fileSystem.resolveChild(first);
    Path secondPath = fileSystem.resolveChild(second);

    if (first.isDirectory() && second.isDirectory()) {
      menu.addItem(new CompareSelectedDirsAction(this, firstPath, secondPath));
    } else if (!first.isDirectory() && !second.isDirectory()) {
      menu.addItem(new CompareSelectedFilesAction(this, firstPath, secondPath));
    }
  }

  /**
   * Adds extras for the focused entry, skipping the parent entry and the case of no focus; EDIT,
   * alternate editors and tools apply to non-directories only, while the Windows-only file items
   * apply to directories too.
   */
  private void addArchiveItems(PathFileSystem fileSystem, MenuBuilder menu) {

    FileEntry focused = panelController.getFocusedEntry();

    if (focused == null || focused.isParent()) {
      return;
    }

    if (!focused.isDirectory()) {

      menu.addItem(actions.requireAction(EDIT));

      // Linked files get EDIT and tools but no alternate editor items.
      if (!focused.isLink()) {
        addEditorItems(focused, fileSystem, menu);
      }


      // A tool is offered only when both acceptsFiles and isEnabledForSelection return true for
      // it.
      for (ToolAction tool : (Set<ToolAction>) toolActions) {
        if (tool.acceptsFiles() && tool.isEnabledForSelection()) {
          menu.addItem(new RunToolAction(this, tool.getName(), tool));
        }
      }
    }

    if (Platform2.isWindows()) {
      addFileItems(focused, fileSystem, menu);
    }
  }

  /**
   * Builds the model over a MenuActionSource, so the model's menus draw on this controller's
   * registry and tool actions, labelled through the registry's label provider.
   */
  @NotNull
  private MenuModel createMenuModel(ActionContext actionContext, DualPanelView view, AppContext2 workspace, Preferences preferences) {

    MenuItemNamer namer = toolRegistry.getLabelProvider();
    MenuActionSource catalog = new MenuActionSource(this, namer);

    return new MenuModel(catalog, actionContext, preferences.getBookmarks(), workspace.getAppState(), view);
  }

  /**
   * Adds items for the editors that search returns for the file name, skipping the first, which is
   * not given an item of its own. With fewer than two editors nothing is added; with exactly two,
   * one item goes straight into the menu as "Edit with" plus a label; with three or more, the
   * others go into an "Edit With" submenu under bare labels.
   */
  private void addEditorItems(FileEntry entry, PathFileSystem fileSystem, MenuBuilder menu) {

    Path path = fileSystem.resolveChild(entry);
    boolean windows = Platform2.isWindows();
    List list = fileAssociations.getEditors().search(entry.getName(), windows);

    if (list.size() < 2) {
      return;
    }

    // flag is true for three or more editors; it selects both the submenu and the shorter labels.
    boolean flag;
    flag = list.size() > 2;

    if (flag) {
      menu = menu.addSubMenu("Edit With");
    }

    final MenuBuilder target = menu;
    boolean first = true;

    // the first editor of the list gets no own item
    for (ExternalCommand editor : (List<ExternalCommand>) list) {

      if (first) {
        first = false;
      } else {

        // A null entry in the editor list keeps this label.
        String label = "Built-in Text Editor";

        if (editor != null) {

          // The label comes from the file name of the command's path; for example, with two
          // editors on Windows a command C:\tools\ed.exe gives "ed", then "Edit with ed".
          String command = (String) Check.requireNonNull((Object) editor.getCommand());
          Path commandPath = PathUtils.toPathOrNull(command);
          String fileName = TextUtil.emptyToNull(commandPath != null ? PathUtils.getFileNameString(commandPath) : null);

          if (Platform2.isWindows() && fileName != null) {
            fileName = TextUtil.removeSuffix(fileName, ".exe");
          }

          // Values.orDefault chooses between the file name and the full command text, so a command
          // whose file name cannot be taken from its path is shown as written.
          label = (String) Values.orDefault(fileName, command);

          if (!flag) {
            label = "Edit with " + label;
          }
        }

        final String name = label;
        final ExternalCommand efInfo = editor;

        // Each item carries the path of the focused file and the editor it should open it with.
        target.addItem(new OpenWithEditorAction(this, name, efInfo, path));
      }
    }
  }

  /**
   * Only called on Windows; ToolListScanner receives the resolved path and the menu and registers
   * itself.
   */
  private void addFileItems(FileEntry entry, PathFileSystem fileSystem, @NotNull MenuBuilder menu) {

    Path path = fileSystem.resolveChild(entry);

    new ToolListScanner(this, path, menu).register();
  }

  /**
   * Wraps a plain runnable so that it can be registered like any other action.
   */
  private void addRunnableAction(ResourceKey key, Runnable runnable) {
    addAction(key, new RunnableAction(this, runnable));
  }

  /**
   * Every registration goes through here, so each action shares the one dispatcher.
   */
  private void addAction(ResourceKey key, Action action) {
    actions.register(key, action, dispatcher);
  }
}
