/*
 * Builds the action context for one file comparison: the public constructor pulls the menu and
 * tree state from the controller, and the private one binds find, menu, file and session actions,
 * attaches the session panel and refreshes actions. Afterwards openIn shows the main menu and
 * createControl builds a control strip from bound action ids. Only the file context is ever
 * reported, and only while the session state is unfinished.
 */
package nortania;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.nortania.UpdateController;

public final class FileCompareContext extends EditorContext implements ContextSource {

  /**
   * Shared by every session action bound in the constructor, and read by getFileContext and
   * setFiltered.
   */
  private final CompareActionContext sessionState;
  private final FileCompareView fileCompareView;
  private final MainMenu mainMenu;

  public FileCompareContext(@NotNull FileCompareView fcView,
      @NotNull CompareSession parent,
      @NotNull UpdateController controller,
      @NotNull LinkedPair pairGroup,
      @NotNull SearchContext searchContext,
      @NotNull DisplayChangeListener changeListener) {

    // Resolves the menu from the settings store's file compare service and the store from the UI
    // model's tree state, then delegates.
    this(fcView,
        parent,
        controller,
        pairGroup,
        searchContext,
        controller.getSettingsStore().getFileCompareService(),
        changeListener,
        controller.getContext().getUiModel().getTreeState());
  }

  private FileCompareContext(@NotNull FileCompareView fcView,
      @NotNull CompareSession parent,
      @NotNull UpdateController controller,
      @NotNull LinkedPair pairGroup,
      @NotNull SearchContext searchContext,
      @NotNull MainMenu mainMenu,
      @NotNull DisplayChangeListener changeListener,
      @NotNull PrimitiveStore store) {

    super(mainMenu.getMenu(),
        controller.getSettingsProvider());

    this.fileCompareView = fcView;

    this.mainMenu = mainMenu;

    // Taken once from the parent, so every action bound below acts on the same state object.
    this.sessionState = parent.getUndoState();
    ShellProvider shellMapper = parent.getShell();
    WindowPlacementProvider prefsMapper = controller.getContext().getUiModel().getBounds();

    bind(FindAction.FIND_ACTION, new FindAction(getBindingsMap(), mainMenu.getMenu2(), prefsMapper, shellMapper));

    MenuItems.populate(parent.getPanel(),
        pairGroup,
        searchContext,
        shellMapper,
        this,
        store);

    ActionBinder.populateRegistry(this, this, fcView, controller, shellMapper);

    bind(ActionIds.OPEN_FILE, new SelectAllAction2(this, sessionState, parent));
    bind(ActionIds.SAVE_FILE, new SelectNoneAction(this, sessionState, parent));
    bind(ActionIds.SAVE_ALL, new ModelAction(sessionState, parent, changeListener));
    bind(ActionIds.SAVE_AS, new ActionHandler(this, sessionState, parent));
    bind(ActionIds.RELOAD_FILE, new ReloadFilesAction(sessionState, parent));
    bind(ActionIds.EXPORT_HTML, new ShowDifferencesTask(sessionState, parent, shellMapper));

    // On Mac no preferences action is bound here.
    if (!Platform2.isMac())
      bind(ActionIds.PREFERENCES, new PreferencesAction(controller, shellMapper));

    ActionBinder.addSessionItems(this, controller, shellMapper);

    parent.getPanel().attachTo(this);

    Log.log();

    // Runs last, after every binding and the panel attachment, so the refresh covers the full set.
    refreshActions();
  }

  @Override
  @Nullable
  public FileCompareView getFileContext() {

    // Yields null once the session state reports finished, so callers must handle null.
    return sessionState.isFinished() ? null : fileCompareView;
  }

  @Override
  @Nullable
  public ProfileSelectionView getFolderContext() {

    return null;
  }

  @Override
  @Nullable
  public FileMergePanel getSessionContext() {

    return null;
  }

  public void setFiltered(boolean isTextRenderingMode) {

    sessionState.setFiltered(isTextRenderingMode);
  }

  public void openIn(Shell shell) {

    mainMenu.show(getBindings(), fileCompareView, shell);
  }

  public Control createControl(Shell shell) {

    // A new list is built on each call; appending order sets the order of entries around the two
    // stretches.
    EntryList transientEntries = new EntryList();
    transientEntries.appendAction(ActionIds.SAVE_ALL);
    transientEntries.appendAction(ActionIds.RELOAD_FILE);
    transientEntries.addStretch(false);
    MenuItems.populate(transientEntries);
    transientEntries.addStretch(false);
    transientEntries.appendAction(MenuItems.NAVIGATE);
    transientEntries.appendAction(MenuItems.HELP);

    return ContentHost.buildInShell(transientEntries, getBindings(), shell);
  }

}
