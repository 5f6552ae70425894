/*
 * Supplies dialog parent shells by asking the modal shell manager for its active shell, which may
 * be null. It reports itself as the default provider, accepts every task and does nothing when a
 * task finishes.
 */
package nortania;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class DefaultShellProvider implements ShellProvider {

  final ModalShellManager manager;

  DefaultShellProvider( ModalShellManager manager ) {
    this.manager = manager;
  }

  @Override
  @Nullable
  public Shell getShell() {
    SwtThreads.checkSwtThread();
    return manager.findActiveShell();
  }

  @Override
  public boolean isDefault() {
    return true;
  }

  @Override
  public boolean allowsTask( @NotNull SyncJob task ) {
    return true;
  }

  @Override
  public void onTaskFinished( @NotNull SyncJob task ) {

  }
}
