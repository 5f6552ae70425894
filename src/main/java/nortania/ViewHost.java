package nortania;

import java.util.concurrent.Executor;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/** Runs view work asynchronously in the UI thread of the display that hosts the application windows. */
public final class ViewHost implements Executor {
  private final Display display;

  public ViewHost(@NotNull Display display) {
    this.display = display;
  }

  @NotNull
  public Display getDisplay() {
    return display;
  }

  @Override
  public void execute(@NotNull Runnable command) {
    if (!display.isDisposed()) {
      display.asyncExec(command);
    }
  }
}
