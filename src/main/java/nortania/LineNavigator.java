package nortania;

import org.eclipse.swt.custom.StyledText;
import org.jetbrains.annotations.NotNull;

/** Navigates the lines of a styled text and runs follow-up work after the widget has updated. */
final class LineNavigator {

  private final StyledText text;

  LineNavigator(@NotNull StyledText text) {
    this.text = text;
  }

  /** Runs the runnable asynchronously in the UI thread unless the text is disposed by then. */
  public void runLater(@NotNull Runnable runnable) {
    text.getDisplay().asyncExec(() -> {
      if (!text.isDisposed()) {
        runnable.run();
      }
    });
  }

  public boolean canNavigateTo(int lineIndex) {
    return lineIndex >= 0 && lineIndex < text.getLineCount();
  }
}
