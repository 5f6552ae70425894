/*
 * Mirrors progress and error state on the task bar entry of a shell's top-level window. forShell
 * walks up to the root shell, finds its task item and caches one indicator per item in the item's
 * data, so all shells under one window share it. Progress is kept as a percentage, with 0 for
 * start and -1 for indeterminate, and each setter skips the update when nothing changed. The error
 * flag overrides the progress display until it is cleared.
 */
package nortania;

import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TaskBar;
import org.eclipse.swt.widgets.TaskItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TaskBarIndicator {

  private final TaskItem taskItem;

  private int progressValue;
  private boolean error;

  public static @Nullable TaskBarIndicator forShell(@NotNull Shell shell) {
    TaskBar systemTaskBar = SwtThreads.getSystemTaskBar();
    // Without a system task bar there is nothing to show, so callers must handle a null indicator.
    if (systemTaskBar == null) {
      return null;
    }

    Shell top = shell;
    while (true) {
      // Climbing to the shell without a parent makes nested dialogs report on their top-level
      // window's task item.
      Shell parentShell = (Shell) top.getParent();
      if (parentShell == null) {
        break;
      } else {
        top = parentShell;
      }
    }
    TaskItem taskItem = systemTaskBar.getItem(top);
    if (taskItem == null) {
      return null;
    } else {
      // The indicator is stored on the task item under a fixed key, so repeated calls for shells
      // of the same window return the same instance.
      Object existing = taskItem.getData("shellStatusBarIcon");
      if (existing != null) {
        return (TaskBarIndicator) existing;
      } else {
        TaskBarIndicator statusBarIndicator = new TaskBarIndicator(taskItem);
        taskItem.setData("shellStatusBarIcon", statusBarIndicator);
        return statusBarIndicator;
      }
    }
  }

  public static @Nullable ProgressReporter monitorFor(@NotNull Shell shell) {
    TaskBarIndicator indicator = forShell(shell);
    if (indicator == null) {
      return null;
    } else {
      // The returned monitor watches the given shell and resets the indicator to its start state
      // when that shell is disposed.
      return indicator.monitor(shell);
    }
  }

  private TaskBarIndicator(@NotNull TaskItem taskItem) {
    this.taskItem = taskItem;
  }

  public void setError(boolean error) {
    if (error == this.error) {
      return;
    }
    this.error = error;
    updateTaskBar();
  }

  public void setProgressStart() {
    setProgressValue(0);
  }

  public void setProgressIndeterminate() {
    setProgressValue(-1);
  }

  public void setProgress(int percent) {
    Check.assertTrue(percent >= 0 && percent <= 100);
    setProgressValue(percent);
  }

  public void setProgress(long count, long total) {
    Check.assertTrue(count >= 0);
    Check.assertTrue(total > 0);
    Check.assertTrue(count <= total);

    // Rounding, for example 1 of 3 gives 33.33 and then 33, and 2 of 3 gives 66.67 and then 67;
    // clamping guards the result after the assertions.
    int percent = (int) Math.round(100.0 * count / total);
    percent = MathUtils.clampInt(0, percent, 100);
    setProgressValue(percent);
  }

  private String overlayText;

  public void setOverlayText(@Nullable String overlayText) {
    // Unchanged text is ignored; null is stored as it is but sent to the task item as empty text.
    if (Objects.equals(this.overlayText, overlayText)) {
      return;
    }
    this.overlayText = overlayText;
    if (this.taskItem.isDisposed()) {
      return;
    }
    this.taskItem.setOverlayText(TextUtil.nullToEmpty(overlayText));
  }

  public ProgressReporter monitor(@NotNull Control control) {
    return new ControlProgressMonitor(this, control);
  }

  private void setProgressValue(int value) {
    // Skipping equal values avoids redundant task item updates, including repeated -1
    // indeterminate requests.
    if (this.progressValue == value) {
      return;
    }
    this.progressValue = value;
    updateTaskBar();
  }

  private void updateTaskBar() {
    if (this.taskItem.isDisposed()) {
      return;
    }

    // The error flag shows a full bar with progress state 4, ignoring any stored progress value.
    if (this.error) {
      taskItem.setProgress(100);
      taskItem.setProgressState(4);
    } else if (this.progressValue == -1) {
      taskItem.setProgressState(SWT.INDETERMINATE);
    } else {
      this.taskItem.setProgress(progressValue);
      // 0 maps to SWT.DEFAULT and any higher value to SWT.NORMAL; for example, 37 sets progress 37
      // in the normal state.
      int state = this.progressValue > 0 ? SWT.NORMAL : SWT.DEFAULT;
      this.taskItem.setProgressState(state);
    }
  }
}
