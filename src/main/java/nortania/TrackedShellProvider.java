/*
 * Supplies a dialog parent shell tied to one tracked shell. The manager's active shell comes
 * first, then a modal child of the tracked shell, then the tracked shell itself, and null if that
 * shell is disposed and no active shell exists. It reports itself as not the default provider and
 * accepts every task.
 */
package nortania;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

class TrackedShellProvider implements DialogParent {

  final Shell shell;
  final ModalShellManager manager;

  TrackedShellProvider( ModalShellManager manager, Shell shell ) {
    this.manager = manager;
    this.shell = shell;
  }

  @Override
  public Shell getShell() {
    SwtThreads.checkSwtThread();
    Shell result = manager.findActiveShell();
    if( result != null ) {
      return result;
    }
    // Reached only when the manager has no active shell; a disposed tracked shell yields null here
    // instead of being returned.
    if( shell.isDisposed() ) {
      return null;
    }
    Shell modalChild = manager.findModalChild( shell );
    if( modalChild != null ) {
      // The manager must return a live modal child; a disposed one fails this assertion.
      Check.assertTrue( !modalChild.isDisposed() );
      return modalChild;
    }
    return shell;
  }

  @Override
  public boolean isDefault() {
    return false;
  }

  @Override
  public boolean allowsTask( @NotNull SyncJob task ) {
    return true;
  }

  @Override
  public void onTaskFinished( @NotNull SyncJob task ) {

  }

}
