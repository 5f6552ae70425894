package nortania;

import org.eclipse.swt.custom.StyledText;
import org.jetbrains.annotations.NotNull;

/** Scroll helper that collects edits made in bulk-change mode into a single undo step. */
final class ScrollHelperImpl extends ScrollHelper {

  private boolean bulkChange;

  ScrollHelperImpl(@NotNull StyledText text) {
    super(text);
  }

  @Override
  public void setBulkChange(boolean value) {
    if (bulkChange == value) {
      return;
    }
    bulkChange = value;
    super.setBulkChange(value);
  }

  @Override
  public boolean isLocked() {
    return bulkChange;
  }
}
