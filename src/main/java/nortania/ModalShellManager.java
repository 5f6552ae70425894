package nortania;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ModalShellManager {

  private final Map<Shell, TrackedShellProvider> shells;
  private final List<Action2> pendingTasks;
  private final ShellProvider defaultProvider;
  private final Listener shellDisposedListener;
  private boolean hasModalShell;

  /** Activate the shell of the given provider, if it has one. */
  public static void activate( @NotNull ShellProvider provider ) {
    Shell shell = provider.getShell();
    if( shell != null ) {
      shell.setActive();
    }
  }

  public ModalShellManager() {
    shells = new HashMap<>();
    pendingTasks = new LinkedList<>();
    defaultProvider = new DefaultShellProvider( this );
    shellDisposedListener = evt -> {
      Shell shell = Check.requireNonNull( ( Shell )evt.widget );
      shells.remove( shell );
    };
    SwtThreads.addShellListener( ( activeShell, modalJobsShell ) -> hasModalShell = modalJobsShell != null );
  }

  public ShellProvider getDefaultProvider() {
    return defaultProvider;
  }

  /** The provider of the innermost modal shell, for dialogs that have no window of their own as parent. */
  public ShellProvider getShell() {
    return defaultProvider;
  }

  public synchronized ShellProvider createProvider( @NotNull Shell shell ) {
    Check.assertTrue( !shells.containsKey( shell ) );
    shell.addListener( SWT.Close, shellDisposedListener );
    return new TrackedShellProvider( this, shell );
  }

  public void runPending() {
    Action2[] pendingTaskArray;
    synchronized( this ) {
      if( pendingTasks.isEmpty() ) {
        return;
      }
      pendingTaskArray = pendingTasks.toArray( new Action2[ 0 ] );
    }
    for( Action2 pendingTask : pendingTaskArray ) {
      pendingTask.run();
    }
  }

  /**
   * Find the innermost application modal shell. Shells that belong to a sync job are ignored.
   *
   * @return the shell or {@code null}
   */
  @Nullable
  final Shell findActiveShell() {
    return findTopShell( null );
  }

  @Nullable
  private Shell findTopShell( @Nullable Shell parent ) {
    Shell[] children = parent == null ? Display.getCurrent().getShells() : parent.getShells();
    if( children.length == 0 ) {
      if( parent == null || ( parent.getStyle() & SWT.APPLICATION_MODAL ) == 0 ) {
        return null;
      }
      return parent;
    }
    for( Shell child : children ) {
      if( !child.isDisposed()
        && !SyncJob.isSyncShell( child ) )
      {
        Shell shell = findTopShell( child );
        if( shell != null ) {
          return shell;
        }
      }
    }
    if( parent == null || ( parent.getStyle() & SWT.APPLICATION_MODAL ) == 0 ) {
      return null;
    }
    return parent;
  }

  /** Find the innermost modal child of the given shell that does not belong to a sync job. */
  @Nullable
  final Shell findModalChild( @NotNull Shell parent ) {
    if( parent.isDisposed() ) {
      return null;
    }
    for( Shell shell : parent.getShells() ) {
      Check.assertTrue( !shell.isDisposed() );
      if( !SyncJob.isSyncShell( shell ) && ( shell.getStyle() & ( SWT.APPLICATION_MODAL | SWT.PRIMARY_MODAL ) ) != 0 ) {
        Shell result = findModalChild( shell );
        return result != null ? result : shell;
      }
    }
    return null;
  }
}
