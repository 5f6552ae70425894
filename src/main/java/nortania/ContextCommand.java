package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the numbered commands of the directory compare window on its selected file pair; enabled while the
 * window is not busy and one pair is selected.
 */
abstract class ContextCommand extends ContextAction {

  protected ContextCommand(@NotNull DirectoryModel model) {
    super(model);
    isVisible();
  }

  @Override
  protected boolean isApplicable(@NotNull Object model) {
    return !((DirectoryModel) model).isBusy() && ((DirectoryModel) model).getSelectedItems().size() == 1;
  }
}
