package nortania;

import com.miratra.nortania.UpdateController;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * New Directory Compare in the menus of a compare window: opens the window that selects the directories to compare.
 */
public final class ContextActionLauncher extends Action {
  private final UpdateController environment;

  public ContextActionLauncher(@Nullable ContextSource source, @NotNull UpdateController environment, @NotNull ShellProvider owner) {
    this.environment = environment;
  }

  @Override
  protected void execute() {
    new MainWindow(null, null, null, environment).show();
  }
}
