package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * The user preferences an application context hands to its windows: file manager settings and the text settings
 * (tab size, color scheme, font) of the viewers.
 */
public final class PreferenceStore {
  private final AppContext2 workspace;

  public PreferenceStore(@NotNull AppContext2 workspace) {
    this.workspace = workspace;
  }

  @NotNull
  public Preferences getSettings() {
    return workspace.getPreferences();
  }

  @NotNull
  public ViewOptions getUi() {
    return workspace.getPreferences().getUi();
  }

  public int getTabSize() {
    return workspace.getCatalog().getCount();
  }

  @NotNull
  public ColorScheme2 getColorScheme() {
    return workspace.getCatalog().getSettings();
  }

  @NotNull
  public FontProvider getFontSettings() {
    return workspace.getCatalog().getDocument();
  }
}
