/*
 * Opens the profile settings dialog on the preview's settings and restarts the preview when the
 * dialog is confirmed. The action is not applicable while the directory model is busy.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the compare settings of the directory compare and compares again after they were changed.
 */
public final class SettingsAction extends ContextAction {
  private final PreviewSupport preview;
  private final DialogParent parent;
  /**
   * One holder lives as long as the action and is handed to every dialog it opens.
   */
  private final ValueHolder settingsCache = new ValueHolder();

  public SettingsAction(@NotNull PreviewSupport preview, @NotNull DirectoryContext context, @NotNull DialogParent parent) {
    super(context.getModel());
    this.preview = preview;
    this.parent = parent;
    isVisible();
  }

  @Override
  protected boolean isApplicable(@NotNull Object model) {
    return !((DirectoryModel) model).isBusy();
  }

  @Override
  protected void execute(@NotNull Object model) {
    // The dialog gets the preview's settings as they are at each opening.
    final ProfileSettingsDialog dialog = new ProfileSettingsDialog(preview.getSettings(), settingsCache, parent);
    dialog.open(new ChoiceHandler() {
      @Override
      protected void onConfirm() {
        preview.restart();
      }
    });
  }
}
