package nortania;

import com.miratra.nortania.UpdateController;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Check for Updates in the menus of a compare window.
 */
public final class ContextActionLauncher extends Action {
  private final UpdateController environment;
  private final ShellProvider owner;

  public ContextActionLauncher(@Nullable ContextSource source, @NotNull UpdateController environment, @NotNull ShellProvider owner) {
    this.environment = environment;
    this.owner = owner;
  }

  @Override
  protected void execute() {
    CheckForUpdatesAction.checkForUpdates(environment, owner);
  }
}
