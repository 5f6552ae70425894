package nortania;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ShellProvider {

  /**
   * Determine the dialog parent shell that should be used.
   * <p>
   * The implementations have to be called in the SWT thread.
   *
   * @return the dialog parent shell, or {@code null} if none is available.
   *
   * @see #isDefault()
   */
  @Nullable
  Shell getShell();

  /**
   * Return whether this ShellProvider represents the default shell, i.e. it always tracks the
   * currently active shell.
   */
  boolean isDefault();

  /**
   * Determine whether the given task is allowed for this provider.
   *
   * @param task the new task
   *
   * @return whether the task is allowed
   */
  boolean allowsTask( @NotNull SyncJob task );

  /**
   * Notify this provider that the given task has finished.
   *
   * @param task the finished task
   */
  void onTaskFinished( @NotNull SyncJob task );
}
