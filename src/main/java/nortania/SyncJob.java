package nortania;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A modal dialog job run in the SWT thread that reports its result to callbacks. Its shell is marked so that
 * shell providers skip it when looking for a parent shell; a global busy count tracks open native dialogs.
 */
public abstract class SyncJob {
  private static final String SHELL_KEY = "nortania.syncJob";
  private static int busyCount;

  private final List<JobCallback> callbacks = new ArrayList<>();
  private final Map<UiComponentType, ChangeAction> changes = new EnumMap<>(UiComponentType.class);
  @Nullable
  private WindowPlacement placement;
  private boolean started;
  private boolean finished;

  /**
   * @return whether the shell belongs to a sync job
   */
  public static boolean isSyncShell(@NotNull Shell shell) {
    return shell.getData(SHELL_KEY) instanceof SyncJob;
  }

  /**
   * Marks the begin (true) or end (false) of a native modal dialog; calls nest.
   */
  public static void setBusy(boolean busy) {
    SwtThreads.checkSwtThread();
    busyCount += busy ? 1 : -1;
    Check.assertTrue(busyCount >= 0);
  }

  /**
   * @return whether a native modal dialog is currently open
   */
  public static boolean isBusy() {
    return busyCount > 0;
  }

  /**
   * Marks the shell as belonging to this job.
   */
  protected final void registerShell(@NotNull Shell shell) {
    shell.setData(SHELL_KEY, this);
  }

  /**
   * Adds a callback to be notified with the result and starts the job, if not done yet.
   */
  public void addCallback(@NotNull JobCallback callback) {
    callbacks.add(callback);
    if (!started) {
      started = true;
      start();
    }
  }

  /**
   * Replaces the callbacks with the given one and starts the job, if not done yet.
   */
  public void setCallback(@NotNull JobCallback callback) {
    callbacks.clear();
    addCallback(callback);
  }

  /**
   * Shows the job, e.g. opens its shell. Called once, when the first callback is set.
   */
  protected abstract void start();

  /**
   * Ends the job with the given result and notifies the callbacks; later calls are ignored.
   */
  protected final void finish(int status) {
    if (finished) {
      return;
    }
    finished = true;
    for (JobCallback callback : List.copyOf(callbacks)) {
      callback.handleOption(status);
    }
  }

  /**
   * Records whether the given part of the dialog should be added or removed.
   */
  public void addChange(@NotNull UiComponentType component, @NotNull ChangeAction action) {
    changes.put(component, action);
  }

  /**
   * @return the change recorded for the given part, or null
   */
  @Nullable
  protected final ChangeAction getChange(@NotNull UiComponentType component) {
    return changes.get(component);
  }

  /**
   * @return the placement used to store the dialog's bounds, if any
   */
  @Nullable
  public WindowPlacement getPlacement() {
    return placement;
  }

  protected final void setPlacement(@Nullable WindowPlacement placement) {
    this.placement = placement;
  }
}
