package nortania;

import java.util.concurrent.Executor;
import java.util.function.Supplier;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Context of a directory compare window: model, shell, selection history, notifier and document factories.
 */
public final class DirectoryContext {
  private final DirectoryModel model;
  private final SelectionHistory selectionHistory;
  private final SyncNotifier syncNotifier;
  private final Supplier leftFactory;
  private final Supplier rightFactory;
  private final Executor executor;
  private final ShellProvider callback;
  private final Shell shell;
  private final StateResolver stateResolver;
  private final CompareProfile profile;
  private int selectionCount;

  public DirectoryContext(@NotNull DirectoryModel model, @NotNull SelectionHistory selectionHistory,
      @NotNull SyncNotifier syncNotifier, @NotNull Supplier leftFactory, @NotNull Supplier rightFactory,
      @NotNull Executor executor, @NotNull ShellProvider callback, @NotNull Shell shell,
      @NotNull StateResolver stateResolver, @NotNull CompareProfile profile) {
    this.model = model;
    this.selectionHistory = selectionHistory;
    this.syncNotifier = syncNotifier;
    this.leftFactory = leftFactory;
    this.rightFactory = rightFactory;
    this.executor = executor;
    this.callback = callback;
    this.shell = shell;
    this.stateResolver = stateResolver;
    this.profile = profile;
  }

  @NotNull
  public DirectoryModel getModel() {
    return model;
  }

  @NotNull
  public SelectionHistory getSelectionHistory() {
    return selectionHistory;
  }

  @NotNull
  public SyncNotifier getSyncNotifier() {
    return syncNotifier;
  }

  @NotNull
  public Supplier getLeftFactory() {
    return leftFactory;
  }

  @NotNull
  public Supplier getRightFactory() {
    return rightFactory;
  }

  /** @return the runner of background tasks of this window */
  @NotNull
  public DirectoryContext getRunner() {
    return this;
  }

  /** Runs the task in the background with a progress dialog; the model is busy meanwhile. */
  public void runTask(@NotNull BackgroundTask task) {
    model.setBusy(true);
    TaskDialog.runTask((reporter, cancel) -> {
      try {
        return task.run(reporter, cancel);
      } finally {
        SwtThreads.asyncExec(() -> model.setBusy(false));
      }
    }, executor, "Directory Compare", true, false, callback);
  }

  /** @return dispose check the debounced updates of this window are bound to */
  @NotNull
  public DisposeCheck getScheduler() {
    return shell::isDisposed;
  }

  @Nullable
  public FolderNode getSelectedFolder() {
    return selectionHistory.getSelection();
  }

  public int getSelectionCount() {
    return selectionCount;
  }

  public void setSelectionCount(int selectionCount) {
    this.selectionCount = selectionCount;
  }

  /** @return resolver deciding the state of file pairs by the profile's compare configuration */
  @NotNull
  public StateResolver getStateResolver() {
    return stateResolver;
  }

  /** @return the profile this window compares */
  @NotNull
  public CompareProfile getProfile() {
    return profile;
  }

  @NotNull
  public Shell getShell() {
    return shell;
  }
}
