package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Settings of the text editors and compare views: caret navigation, find options and focus behaviour after taking a change.
 */
public final class EditorSettings implements TextCommands, FocusPolicyProvider {
  private static final String FOCUS_NEXT_CHANGE = "focusNextChangeAfterTakingChange";
  private static final String SMART_NAVIGATION = "smartNavigation";
  private static final String MAX_HISTORY_ENTRIES = "findHistorySize";

  private final PropertyNode store;
  private final FindOptions findOptions;

  public EditorSettings(@NotNull PropertyNode store) {
    this.store = store;
    findOptions = new FindOptions(store.getOrCreateChild("find"));
  }

  @Override
  public FocusMode getFocusMode() {
    return store.getBoolean(FOCUS_NEXT_CHANGE, false) ? FocusMode.FOCUS_NEXT_CHANGE : FocusMode.NONE;
  }

  public void setFocusNextChangeAfterTakingChange(boolean value) {
    store.setBoolean(FOCUS_NEXT_CHANGE, value);
  }

  @Override
  public boolean isSmartNavigation() {
    return store.getBoolean(SMART_NAVIGATION, false);
  }

  public void setSmartNavigation(boolean value) {
    store.setBoolean(SMART_NAVIGATION, value);
  }

  @Override
  @NotNull
  public FindOptions getFindOptions() {
    return findOptions;
  }

  /** @return how many previous search and replace texts are remembered */
  @Override
  public int getSearchMode() {
    return store.getInt(MAX_HISTORY_ENTRIES, 20);
  }
}
