package nortania;

import java.util.ArrayList;
import java.util.Set;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Context of the file-manager actions: the active (last focused) panel with its folder and selected entries,
 * and the other panel as target.
 */
public final class ActionContext extends ListenedContextTarget {

  private final TreeView left;
  private final TreeView right;
  private final RunnableQueue uiQueue;
  private final Shell shell;
  private final ApplicationContext context;
  private TreeView active;
  @Nullable private Runnable updateCallback;

  public ActionContext(@NotNull TreeView left, @NotNull TreeView right, @NotNull RunnableQueue uiQueue, @NotNull Shell shell,
                       @NotNull ApplicationContext context) {
    this.left = left;
    this.right = right;
    this.uiQueue = uiQueue;
    this.shell = shell;
    this.context = context;
    active = left;
    left.addChangeListener(() -> panelChanged(left));
    right.addChangeListener(() -> panelChanged(right));
  }

  public void setUpdateCallback(@Nullable Runnable updateCallback) {
    this.updateCallback = updateCallback;
  }

  /** Notifies the actions and the window about a changed panel state. */
  public void refresh() {
    fireChanged();
    if (updateCallback != null) {
      updateCallback.run();
    }
  }

  @NotNull
  public TreeView getView() {
    return active;
  }

  @NotNull
  public TreeView getTargetView() {
    return active == left ? right : left;
  }

  @NotNull
  public Shell getShell() {
    return shell;
  }

  @Nullable
  public CopySource getSource() {
    return active.getSource();
  }

  @Nullable
  public CopySource getTarget() {
    return getTargetView().getSource();
  }

  /** The folder of the active panel if it is a local one. */
  @Nullable
  public PathFileSystem getFileSystem() {
    return active.getSource() instanceof PathFileSystem fileSystem ? fileSystem : null;
  }

  @Nullable
  public PathFileSystem getTargetFileSystem() {
    return getTarget() instanceof PathFileSystem fileSystem ? fileSystem : null;
  }

  @NotNull
  public Set<FileEntry> getEntries() {
    return active.getSelectedEntries();
  }

  public int getCount() {
    return getEntries().size();
  }

  /** The active panel's folder path with its selected entries. */
  @NotNull
  public Selection getSelection() {
    return new Selection(active.getPath(), new ArrayList<>(getEntries()));
  }

  /** The only selected entry, else null. */
  @Nullable
  public FileEntry getEntry() {
    Set<FileEntry> entries = getEntries();
    return entries.size() == 1 ? entries.iterator().next() : null;
  }

  /** The only selected entry, else the focused parent entry. */
  @Nullable
  public FileEntry getSelectedEntry() {
    return isParentSelected() ? getFocusedEntry() : getEntry();
  }

  @Nullable
  public FileEntry getFocusedEntry() {
    return active.getFocusedEntry();
  }

  public boolean isParentSelected() {
    FileEntry focused = active.getFocusedEntry();
    return focused != null && focused.isParent() && active.getSelectedEntries().isEmpty();
  }

  public boolean isRootSelected() {
    CopySource source = getSource();
    return source != null && !source.hasParent() && getEntries().isEmpty();
  }

  public boolean isEmpty() {
    return active.getSource() == null;
  }

  public boolean isBusy() {
    return active.isBusy();
  }

  private void panelChanged(@NotNull TreeView panel) {
    if (panel.isFocused()) {
      active = panel;
      context.activate(panel, panel == right);
    }
    uiQueue.post(() -> SwtThreads.syncExecWhile(this::refresh, shell::isDisposed));
  }
}
