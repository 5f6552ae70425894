/*
 * Binds the directory compare window's actions to IDs in an inherited registry, then builds the
 * toolbar, view menu, context menu and two dock menus by looking those IDs up again. The public
 * constructor checks its arguments, takes the menu bar from the update controller's settings store
 * and hands it to the private constructor, which makes and binds every action. The menu builders
 * only name IDs, so each one relies on the constructor having bound that ID first. The folder
 * context is hidden while the model reports itself busy, and setBusy switches that state.
 */
package nortania;

import java.util.function.Consumer;

import com.miratra.nortania.UpdateController;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DirectoryCompareActions extends EditorContext implements ContextSource {
  /**
   * The %s is filled with the parameter's zero-based position, so a null in the fourth argument
   * reports "3".
   */
  private static final String NOT_NULL_MESSAGE = "Argument %s for @NotNull parameter must not be null";

  /** Names the directory compare actions that only its menus show. */
  public static void registerActions(@NotNull String group, @NotNull ResourceNameMap names) {
    // Each registration is tagged with the caller's group, so these nine labels are listed
    // together under one category.
    names.register(ActionIds.PROFILE, "Add Profile for Directories").setCategory(group);
    names.register(ActionIds.HISTORY, "Back").setCategory(group);
    names.register(ActionIds.SETTINGS, "Settings").setCategory(group);
    names.register(ActionIds.OPEN_LEFT, "Open Left File").setCategory(group);
    names.register(ActionIds.OPEN_RIGHT, "Open Right File").setCategory(group);
    names.register(ActionIds.SHOW_IN_FOLDER, "Show in Folder").setCategory(group);
    names.register(ActionIds.COPY_LEFT_NAME, "Copy Left Name").setCategory(group);
    names.register(ActionIds.COPY_RIGHT_NAME, "Copy Right Name").setCategory(group);
    names.register(ActionIds.RECOMPARE, "Recompare Directories").setCategory(group);
  }

  /**
   * Gives the constructor access to the compare session's model, factories and selection history.
   */
  private final DirectoryContext context;
  private final DirectoryModel model;
  /**
   * Kept so openSettings can show settings after construction, and also the source of the menu
   * passed to the superclass.
   */
  private final DirectoryMenuBar actionFactory;
  /**
   * The profile selection view taken from the preview, which getFolderContext returns and many
   * actions act on.
   */
  private final ProfileSelectionView window;

  public DirectoryCompareActions(@NotNull DirectoryContext context, @NotNull UpdateController updateController, @NotNull PreviewSupport preview, @NotNull ViewFilter filter, @NotNull ProgressSupport progress,
      @NotNull PathLockManager locks, @NotNull DialogParent callback) {
    // A this() call must come first, so validation runs inside its argument list and fails before
    // getSettingsStore is dereferenced on a null controller.
    this(context, updateController, preview, filter, progress, locks, callback, checkArguments(context, updateController, preview, filter, progress, locks, callback).getSettingsStore().getDirCompareService());
  }

  private DirectoryCompareActions(@NotNull DirectoryContext context, @NotNull UpdateController updateController, PreviewSupport preview, @NotNull ViewFilter filter, @NotNull ProgressSupport progress,
      @NotNull PathLockManager locks, @NotNull DialogParent callback, @NotNull DirectoryMenuBar actionFactory) {
    // The overload that takes the menu bar returns it, so its menu reaches super() only after the
    // arguments have been checked.
    super(checkArguments(context, updateController, preview, filter, progress, locks, callback, actionFactory).getMenu(), updateController.getSettingsProvider());
    this.context = context;
    this.actionFactory = actionFactory;
    model = context.getModel();
    window = preview.getView().getView();

    // One placement provider is shared by the find action and the change list action.
    final WindowPlacementProvider placement = updateController.getContext().getUiModel().getBounds();
    bind(FindAction.FIND_ACTION, new FindAction(getBindingsMap(), actionFactory.getRoot(), placement, callback));

    final ProfileManager profileManager = updateController.getContext().getFolderSync();
    ActionBinder.populateRegistry(this, this, window, updateController, callback);
    bind(ActionIds.PROFILE, new ProfileAction(model, profileManager, context));
    bind(ActionIds.PROFILE_SETTINGS, new ProfileSettingsAction(preview.getView(), window, callback));
    bind(ActionIds.SETTINGS, new SettingsAction(preview, context, callback));
    bind(ActionIds.STOP, progress.getStopAction());
    bind(ActionIds.EXCLUDE, new IgnoreAction(window.getRootNode(), window, callback));
    final DisplayOptions displayOptions = updateController.getContext().getSyncModel().getDirectoryCompareSettings();
    // The options taken on the line before are shared by synchronize and both take actions, so all
    // three read the same directory compare settings.
    bind(ActionIds.SYNCHRONIZE, new ChangeListAction(window.getRootNode(), displayOptions, window, profileManager, locks, placement, callback));
    // TAKE_LEFT copies left to right and TAKE_RIGHT copies right to left; swapping the factory
    // methods would reverse what each toolbar button does.
    bind(ActionIds.TAKE_LEFT, CopyDeleteAction.createLeftToRight(window.getRootNode(), window, displayOptions, locks, callback));
    bind(ActionIds.TAKE_RIGHT, CopyDeleteAction.createRightToLeft(window.getRootNode(), window, displayOptions, locks, callback));
    bind(ActionIds.DELETE, new DeleteFilesAction(model, context, locks, callback));
    bind(ActionIds.COMPARE, new CompareFilePairAction(model, context.getLeftFactory(), context.getRightFactory(), updateController, context, locks, callback));
    // A single command holder supplies open left, open right and show in folder, so all three read
    // the same model and view.
    final MergeEditorCommands commands = new MergeEditorCommands(model, window);
    bind(ActionIds.OPEN_LEFT, commands.getFirstCommand());
    bind(ActionIds.OPEN_RIGHT, commands.getSecondCommand());
    bind(ActionIds.SHOW_IN_FOLDER, commands.getThirdCommand());
    bind(ActionIds.SELECT_ALL_FILES, Action.create("Select All Files", window::selectAllFiles));
    bind(ActionIds.SELECT_NON_EQUAL, Action.create("Select Modified Files", window::selectModifiedFiles));
    // All four copy actions work on the view's root node and differ only in the factory method
    // used.
    bind(ActionIds.COPY_LEFT_PATH, SyncMessageModel.createSecond(window.getRootNode()));
    bind(ActionIds.COPY_RIGHT_PATH, SyncMessageModel.createFirst(window.getRootNode()));
    bind(ActionIds.COPY_LEFT_NAME, SyncMessageModel.createThird(window.getRootNode()));
    bind(ActionIds.COPY_RIGHT_NAME, SyncMessageModel.createThird(window.getRootNode()));
    // The same history object backs the Back action and goes to every view filter action below.
    final SelectionHistory history = context.getSelectionHistory();
    bind(ActionIds.HISTORY, history.getAction());
    bind(ActionIds.VIEW_RECURSIVE, ViewFilterActions.createRecursive(model, filter, history));
    bind(ActionIds.VIEW_UNCHANGED, ViewFilterActions.createUnchanged(model, filter, history));
    bind(ActionIds.VIEW_LEFT_ONLY, ViewFilterActions.createLeftOnly(model, filter, history));
    bind(ActionIds.VIEW_RIGHT_ONLY, ViewFilterActions.createRightOnly(model, filter, history));
    bind(ActionIds.VIEW_EOL_CHANGED, ViewFilterActions.createEolChanged(model, filter, history));
    bind(ActionIds.RECOMPARE, new RefreshAction2(window.getRootNode(), callback, window));
    // Preferences is bound only when Platform2.isMac() returns false.
    if (!Platform2.isMac()) {
      bind(ActionIds.PREFERENCES, new PreferencesAction(updateController, callback));
    }

    // Runs after every bind above, so the preview registers against the complete bindings map.
    preview.register(this.getBindingsMap(), getOwner(), callback);
    ActionBinder.addSessionItems(this, updateController, callback);
  }

  /**
   * Checks the seven arguments in parameter order, so the first null found sets the reported
   * index, and returns the controller so the call can be chained inline.
   */
  private static UpdateController checkArguments(DirectoryContext context, UpdateController updateController, PreviewSupport preview, ViewFilter filter, ProgressSupport progress, PathLockManager locks, DialogParent callback) {
    if (context == null) {
      throw new IllegalArgumentException(String.format(NOT_NULL_MESSAGE, "0"));
    }
    if (updateController == null) {
      throw new IllegalArgumentException(String.format(NOT_NULL_MESSAGE, "1"));
    }
    if (preview == null) {
      throw new IllegalArgumentException(String.format(NOT_NULL_MESSAGE, "2"));
    }
    if (filter == null) {
      throw new IllegalArgumentException(String.format(NOT_NULL_MESSAGE, "3"));
    }
    if (progress == null) {
      throw new IllegalArgumentException(String.format(NOT_NULL_MESSAGE, "4"));
    }
    if (locks == null) {
      throw new IllegalArgumentException(String.format(NOT_NULL_MESSAGE, "5"));
    }
    if (callback == null) {
      throw new IllegalArgumentException(String.format(NOT_NULL_MESSAGE, "6"));
    }
    return updateController;
  }

  /**
   * Like the other overload but also checks the menu bar as index 7, and returns it for the
   * super() argument.
   */
  private static DirectoryMenuBar checkArguments(DirectoryContext context, UpdateController updateController, PreviewSupport preview, ViewFilter filter, ProgressSupport progress, PathLockManager locks, DialogParent callback, DirectoryMenuBar actionFactory) {
    if (context == null) {
      throw new IllegalArgumentException(String.format(NOT_NULL_MESSAGE, "0"));
    }
    if (updateController == null) {
      throw new IllegalArgumentException(String.format(NOT_NULL_MESSAGE, "1"));
    }
    if (filter == null) {
      throw new IllegalArgumentException(String.format(NOT_NULL_MESSAGE, "3"));
    }
    if (progress == null) {
      throw new IllegalArgumentException(String.format(NOT_NULL_MESSAGE, "4"));
    }
    if (locks == null) {
      throw new IllegalArgumentException(String.format(NOT_NULL_MESSAGE, "5"));
    }
    if (callback == null) {
      throw new IllegalArgumentException(String.format(NOT_NULL_MESSAGE, "6"));
    }
    if (actionFactory == null) {
      throw new IllegalArgumentException(String.format(NOT_NULL_MESSAGE, "7"));
    }
    return actionFactory;
  }

  @Override
  @Nullable
  public FileCompareView getFileContext() {
    // A directory comparison has no single file view, so this is always null.
    return null;
  }

  @Override
  @Nullable
  public ProfileSelectionView getFolderContext() {
    // While the model is busy the folder context is null, so callers that need it find none during
    // a running comparison.
    return model.isBusy() ? null : window;
  }

  @Override
  @Nullable
  public FileMergePanel getSessionContext() {
    return null;
  }

  /**
   * Writes the flag that getFolderContext reads.
   */
  public void setBusy(boolean busy) {
    model.setBusy(busy);
  }

  public Action getCompareItem() {
    // Returns whatever was bound to COMPARE in the constructor.
    return getBindings().getAction(ActionIds.COMPARE);
  }

  /**
   * Toolbar order: stop and recompare, then a stretch, then compare, synchronize, take right and
   * take left.
   */
  public Control createToolBar(Shell shell) {
    final ActionList actions = new ActionList();
    actions.addAction(ActionIds.STOP);
    actions.addAction(ActionIds.RECOMPARE);
    actions.addStretch(false);
    actions.addAction(ActionIds.COMPARE);
    actions.addAction(ActionIds.SYNCHRONIZE);
    actions.addAction(ActionIds.TAKE_RIGHT);
    actions.addAction(ActionIds.TAKE_LEFT);
    return ActionBarBuilder.buildInShell(actions, getBindings(), shell);
  }

  /**
   * Adds the five view filter toggles to the given builder using the current bindings.
   */
  public void addMenuItems(ActionBarBuilder builder) {
    final ActionList actions = new ActionList();
    actions.addAction(ActionIds.VIEW_RECURSIVE);
    actions.addAction(ActionIds.VIEW_UNCHANGED);
    actions.addAction(ActionIds.VIEW_LEFT_ONLY);
    actions.addAction(ActionIds.VIEW_RIGHT_ONLY);
    actions.addAction(ActionIds.VIEW_EOL_CHANGED);
    builder.buildWith(actions, getBindings());
  }

  /**
   * The list is filled once; the returned filler adds the same entries to each menu it is given.
   */
  public MenuFiller createContextMenu() {
    final ActionList actions = new ActionList();
    StandardMenuEntries.addStandardEntries(actions);

    // getBindings() is called each time the filler runs, not when the filler is created.
    return menu -> actions.addSource(menu, getBindings());
  }

  public void openSettings(Shell shell) {
    actionFactory.show(getBindings(), window, shell);
  }

  public DockMenuProvider createFileMenu() {
    // The cast fixes the lambda's target type to Consumer; the menu holds take, exclude and the
    // four copy actions.
    return new DynamicMenu(getBindingsMap(), (Consumer<MenuContent>) menu -> {
      menu.add(ActionIds.TAKE_LEFT);
      menu.add(ActionIds.TAKE_RIGHT);
      menu.addSeparator();
      menu.add(ActionIds.EXCLUDE);
      menu.addSeparator();
      menu.add(ActionIds.COPY_LEFT_PATH);
      menu.add(ActionIds.COPY_RIGHT_PATH);
      menu.add(ActionIds.COPY_LEFT_NAME);
      menu.add(ActionIds.COPY_RIGHT_NAME);
    });
  }

  public DockMenuProvider createDirectoryMenu() {
    // Like the file menu but with compare first and a separate delete entry.
    return new DynamicMenu(getBindingsMap(), (Consumer<MenuContent>) menu -> {
      menu.add(ActionIds.COMPARE);
      menu.addSeparator();
      menu.add(ActionIds.TAKE_LEFT);
      menu.add(ActionIds.TAKE_RIGHT);
      menu.addSeparator();
      menu.add(ActionIds.EXCLUDE);
      menu.addSeparator();
      menu.add(ActionIds.DELETE);
      menu.addSeparator();
      menu.add(ActionIds.COPY_LEFT_PATH);
      menu.add(ActionIds.COPY_RIGHT_PATH);
      menu.add(ActionIds.COPY_LEFT_NAME);
      menu.add(ActionIds.COPY_RIGHT_NAME);
    });
  }
}
