package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Actions of the file compare window, bound to its compare panel and its compare settings, and the entries of
 * its toolbar.
 */
public final class MenuItems {
  public static final ResourceKey NAVIGATE = TextCompareActions.PREVIOUS_CHANGE;
  public static final ResourceKey HELP = TextCompareActions.NEXT_CHANGE;

  private MenuItems() {
  }

  /**
   * Binds the edit, find, compare option, view and go-to actions of the file compare window; {@code settingsPair}
   * links the default compare settings (first) with those of this window (second).
   */
  public static void populate(@NotNull SyncPanel panel, @NotNull LinkedPair settingsPair, @NotNull SearchContext searchContext,
      @NotNull ShellProvider shell, @NotNull FileCompareContext context, @NotNull PrimitiveStore store) {
    final ViewContext settings = (ViewContext) settingsPair.getSecond();

    context.bind(EditorShortcuts.undoAction, new PaneUndoAction(panel));
    context.bind(EditorShortcuts.redoAction, new PaneRedoAction(panel));
    context.bind(EditorShortcuts.cutAction, new PaneCutAction(panel));
    context.bind(EditorShortcuts.copyAction, new PaneCopyAction(panel));
    context.bind(EditorShortcuts.pasteAction, new PanePasteAction(panel));
    context.bind(EditorShortcuts.selectAllAction, Action.create("Select All", () -> {
      EditablePane pane = panel.getEditor();
      pane.selectRange(0, pane.getCharCount());
    }));

    DelegatingAction find = new DelegatingAction(panel, searchContext, shell);
    context.bind(EditorShortcuts.searchFindAction, find);
    context.bind(EditorShortcuts.searchNextAction, find.getFirstComponent());
    context.bind(EditorShortcuts.searchPreviousAction, find.getSecondComponent());
    context.bind(EditorShortcuts.replaceAction, new TextSyncAction(panel, searchContext, shell));

    Runnable recompare = () -> panel.setModel(settings.toCompareOptions());
    context.bind(TextCompareActions.IGNORE_WHITESPACE, new ToggleActionMenuItem(settings, recompare));
    context.bind(TextCompareActions.IGNORE_CASE, new ToggleAction(settings.getIgnoreCaseChanges(), recompare));
    context.bind(TextCompareActions.IGNORE_LINE_SEPARATORS, new ToggleAction(settings.getIgnoreLineSeparators(), recompare));
    BooleanSetting2 unifiedScrollBar = settings.getUnifiedScrollBarVisible();
    panel.setUnifiedScrollBar(unifiedScrollBar.getValue());
    context.bind(TextCompareActions.UNIFIED_SCROLL_BAR,
        new ToggleAction(unifiedScrollBar, () -> panel.setUnifiedScrollBar(unifiedScrollBar.getValue())));
    context.bind(ActionIds.VIEW_SYNCHRONIZE_SCROLLING, new ScrollSyncToggle(panel, store));

    context.bind(EditorShortcuts.syntaxAction, SyntaxHighlightingHolder.create(panel, shell));
    EditorShortcuts.bindViewShortcuts(panel, settings.getTextSettings(), true, shell,
        TabSettingsPage.createPage(panel, settings.getTextSettings(), shell), context.getBindingsMap(), context.getOwner());
    context.bind(EditorShortcuts.rememberAsDefaultAction, TabSettingsPage.createAction(settingsPair));

    context.bind(TextCompareActions.PREVIOUS_CHANGE, GroupChangeAction.forLeft(panel));
    context.bind(TextCompareActions.NEXT_CHANGE, GroupChangeAction.forRight(panel));
  }

  /**
   * Adds the take-changes and compare option entries of the file compare toolbar.
   */
  public static void populate(@NotNull EntryList entries) {
    entries.appendAction(TextCompareActions.TAKE_LEFT);
    entries.appendAction(TextCompareActions.TAKE_RIGHT);
    entries.addStretch(false);
    entries.appendAction(TextCompareActions.IGNORE_WHITESPACE);
    entries.appendAction(TextCompareActions.IGNORE_CASE);
  }

  /** "Synchronize Scrolling" of both sides, remembered in the UI state. */
  private static final class ScrollSyncToggle extends Action implements Refreshable {
    private static final String KEY = "fileCompareSynchronizeScrolling";

    private final SyncPanel panel;
    private final PrimitiveStore store;

    ScrollSyncToggle(@NotNull SyncPanel panel, @NotNull PrimitiveStore store) {
      this.panel = panel;
      this.store = store;
      setCheckable(true);
      panel.addRefreshable(this);
      panel.setScrollSynced(store.getBoolean(KEY, true));
      refresh();
    }

    @Override
    protected void execute() {
      boolean synced = !panel.isScrollSynced();
      store.setBoolean(KEY, synced);
      panel.setScrollSynced(synced);
    }

    @Override
    public void refresh() {
      setChecked(panel.isScrollSynced());
    }
  }
}
