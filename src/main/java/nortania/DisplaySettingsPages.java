package nortania;

import java.util.ArrayList;
import java.util.List;

/**
 * Content of compare settings window.
 */
public final class DisplaySettingsPages {

  private final RefreshOptionsPage generalPage;

  private final ViewPage viewPage;

  private final FileFilterPanel fontPage;

  private final DirectoryFilterPanel colorPage;

  private final FileEncodingPage filterPage;

  /**
   * Create settings window.
   *
   * @param settings profile settings of profile being edited
   * @param generalMainLabelPrefix prefix to add to general page caption
   */
  public DisplaySettingsPages(CompareSettings2 settings,
    String generalMainLabelPrefix) {
    generalPage = new RefreshOptionsPage(settings, generalMainLabelPrefix);
    viewPage = new ViewPage(settings.getCompareConfig());
    fontPage = new FileFilterPanel(settings.getCompareConfig().getIgnoreSettings());
    colorPage = new DirectoryFilterPanel(settings.getCompareConfig().getIgnoreSettings());
    filterPage = new FileEncodingPage(settings.getEncodingSettings());
  }

  /**
   * Get pages to place in a dialog.
   *
   * @return pages
   */
  public List getPages() {
    List result = new ArrayList<>();

    result.add(generalPage);

    result.add(viewPage);

    result.add(fontPage);
    result.add(colorPage);

    result.add(filterPage);

    return result;
  }

  /**
   * Validate the pages.
   *
   * @throws OperationException if validation fails
   */
  public void load() throws OperationException {
    viewPage.validate();
  }

  /**
   * Apply all page changes.
   */
  public void apply() {

    generalPage.saveSettings();

    viewPage.apply();

    fontPage.storeSettings();

    colorPage.storeSettings();

    filterPage.saveSettings();
  }

}
