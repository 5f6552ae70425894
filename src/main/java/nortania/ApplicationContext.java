/*
 * Builds and holds the shared services of one application session: a thread pool, the file sink,
 * the archive opener and the file clipboard, plus the window manager, preferences, options and
 * action handler passed in by the caller. The constructor creates these in a fixed order because
 * later services take earlier ones, such as the executor and file sink, as arguments. It also
 * registers a shell-activation listener on the SWT UI thread that clears a stale clipboard and
 * refreshes dual-panel frames when focus enters one. A list kept in most-recently-activated order
 * supplies the active editor.
 */
package nortania;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.Supplier;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ApplicationContext
{
  final Executor executor;
  private final List tabs;
  private final FindState sessionRegistry;
  final ServiceContainer environment;
  final FrameManager windowManager;
  private final AppContext2 workspace;
  private final NotificationManager preferences;
  final SyncOptions notifier;
  final SyncActionHandler config;
  private final FileSink fileCache;
  private final RedrawHub displayRegistry;
  private final ArchiveOpener sessionManager;
  private final FileClipboard refreshScheduler;

  public ApplicationContext(@NotNull FrameManager windowManager, @NotNull NotificationManager preferences, @NotNull SyncOptions notifier,
                            @NotNull AppContext2 workspace, @NotNull SyncActionHandler config, @NotNull Display display)
  {
    // The executor is created first because path completion, the file sink and the archive opener
    // all receive it below.
    executor = new ThreadPool();
    tabs = new ArrayList();
    sessionRegistry = new FindState();

    this.workspace = workspace;
    this.windowManager = windowManager;
    this.preferences = preferences;
    this.notifier = notifier;
    this.config = config;

    // The container receives this object while construction is still running, so any field it
    // reads during its own constructor that is assigned further down is still null.
    environment = new ServiceContainer(this);
    PathCompleter.setExecutor(executor);
    fileCache = new FileSink(executor);

    final ViewHost host = new ViewHost(display);
    displayRegistry = new RedrawHub(host);
    sessionManager = new ArchiveOpener(workspace.getPreferences().getTools(), fileCache, createShellSupplier(), executor);
    refreshScheduler = new FileClipboard(fileCache, display);

    // syncExec makes the listener get added on the UI thread; the listener receives the previously
    // and newly active shells and returns early when no shell becomes active.
    SwtThreads.syncExec(() -> SwtThreads.addShellListener((from, to) ->
    {
      if(to == null)
        return;

      if(!refreshScheduler.isClipboardCurrent())
        refreshScheduler.clear();

      // With no previous shell every frame is refreshed; otherwise a refresh happens only when
      // focus moves from a root shell that is not a dual-panel frame to one that is.
      if(from == null)
        refreshPendingShells();
      else
      {
        // Comparing root shells means that moving between a frame and its own child dialogs does
        // not count as entering the frame, because both sides resolve to the same root.
        final Shell fromCurrent = Metrics.getRootShell(from);
        final Shell toCurrent = Metrics.getRootShell(to);
        // refresh all windows when moving from not nortaNia window to a nortaNia window.
        if(!isFrameShell(fromCurrent) && isFrameShell(toCurrent))
          refreshPendingShells();
      }
    }));
  }

  public @NotNull FrameManager getWindowManager()
  {
    return windowManager;
  }

  public @NotNull ServiceContainer getEnvironment()
  {
    return environment;
  }

  public @NotNull AppContext2 getWorkspace()
  {
    return workspace;
  }

  public @NotNull Executor getExecutor()
  {
    return executor;
  }

  public @NotNull SyncOptions getNotifier()
  {
    return notifier;
  }

  public @NotNull NotificationManager getPreferences()
  {
    return preferences;
  }

  public void addListener(final PreferencesListener listener)
  {
    notifier.addListener(listener);
  }

  public void removeListener(final PreferencesListener listener)
  {
    notifier.removeListener(listener);
  }

  public FileSink getFileCache()
  {
    return fileCache;
  }

  public RedrawHub getDisplayRegistry()
  {
    return displayRegistry;
  }

  public SyncActionHandler getConfig()
  {
    return config;
  }

  public FileClipboard getRefreshScheduler()
  {
    return refreshScheduler;
  }

  public @NotNull ArchiveOpener getSessionManager()
  {
    return sessionManager;
  }

  /**
   * The supplier calls notifier.getOptions() on each get, so the archive opener sees the current
   * options rather than a value captured at construction.
   */
  public @NotNull Supplier createShellSupplier()
  {
    final Supplier supplier = () -> notifier.getOptions();
    return supplier;
  }

  public ProjectContext createUpdateHandler()
  {
    return new ContextAdapter(this);
  }

  public @Nullable TreeView getActiveEditor()
  {
    // activate keeps tabs in most-recently-activated order, so the first element is the last
    // activated view; the result is null when no view has been activated or all were removed.
    return (TreeView)CollectionUtils.firstOrNull(tabs);
  }

  public void activate(final TreeView tab, final boolean active)
  {
    // Removing before inserting at index 0 keeps each view in the list at most once and moves it
    // to the front.
    tabs.remove(tab);
    tabs.add(0, tab);

    getWorkspace().getAppState().setLastUsedSide(active);
  }

  public void removeEditor(final TreeView editor)
  {
    tabs.remove(editor);
  }

  public FindState getSessionRegistry()
  {
    return sessionRegistry;
  }

  /**
   * For each dual-panel frame, a shell with no child shells is refreshed now by clearing its
   * pending flag and disposing its native handler; the flag key must match whatever later reads it
   * on activation.
   */
  private void refreshPendingShells()
  {
    final String refreshOnActivationPending = "refreshOnActivationPending";
    for(final Iterator j = collectFrames().iterator(); j.hasNext(); )
    {
      final DualPanelView view = (DualPanelView)j.next();
      final Shell shell = view.getShell();
      // shells with open child shells are only marked as pending
      if(shell.getShells().length == 0)
      {
        shell.setData(refreshOnActivationPending, null);
        view.disposeNativeHandler();
      }
      else
        shell.setData(refreshOnActivationPending, Boolean.TRUE);
    }
  }

  /**
   * Finds the frame whose shell equals the given one and answers true only when that frame is a
   * DualPanelView; null and shells owned by no frame give false.
   */
  private boolean isFrameShell(@Nullable Shell element)
  {
    if(element == null)
      return false;

    for(final DialogPage frame : (Collection<DialogPage>)windowManager.getFrames())
    {
      if(frame.getShell().equals(element))
        return frame instanceof DualPanelView;
    }

    return false;
  }

  /**
   * Collects the dual-panel frames into a new list so the refresh loop iterates its own collection
   * rather than the one getFrames returns.
   */
  private Collection collectFrames()
  {
    final Collection frames = new ArrayList();
    for(final DialogPage dialog : (Collection<DialogPage>)windowManager.getFrames())
    {
      if(dialog instanceof DualPanelView)
        frames.add(dialog);
    }

    return frames;
  }
}
