package nortania;

import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * Dialog that shows the settings pages of a profile.
 */
final class ProfileSettingsDialog extends TreePage {

  /**
   * Settings being edited.
   */
  private final CompareSettings2 settings;

  /**
   * Pages delegated to for validating and saving data.
   */
  private final DisplaySettingsPages pages;

  /**
   * Create dialog made out of pages of passed settings.
   *
   * @param settings settings being edited
   * @param settingsCache cache of dialog settings
   * @param shell node this window will be centered on
   */
  public ProfileSettingsDialog(@NotNull CompareSettings2 settings,
    @NotNull ValueHolder settingsCache, @NotNull ShellProvider shell) {
    super(2160, "fcProfileSettings", settingsCache,
      shell);

    this.settings = settings;

    setTitle("Settings");

    pages = new DisplaySettingsPages(settings, "Display");
  }

  @Override
  protected void buildHeader(@NotNull Composite composite) {
    List<Card> pages = this.pages.getPages();
    for (Card page : pages) {
      addCard(page, null, composite);
    }
  }

  @Override
  protected void onAffirmative() {
    try {
      // Validate now and show error when the first validation fails.
      this.pages.load();
    } catch (OperationException ex) {
      ErrorReporter.showError(ex, getShellProvider());
      return;
    }

    this.pages.apply();

    super.onAffirmative();
  }

}
