package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * The About action: shows the about dialog through the application's about launcher.
 */
final class DelegatingAction2 extends Action {
  private final AboutLauncher launcher;
  private final ShellProvider shellProvider;

  DelegatingAction2(@NotNull AboutLauncher launcher, @NotNull ShellProvider shellProvider) {
    this.launcher = launcher;
    this.shellProvider = shellProvider;
  }

  @Override
  protected void execute() {
    launcher.show(shellProvider);
  }
}
