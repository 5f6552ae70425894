package nortania;

import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.regex.Pattern;

import com.miratra.io.PathUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One panel of the file manager: a path field, the file list of the current folder and a status line,
 * with a back/forward history of the visited folders.
 */
public final class TreeView {

  private static final Logger LOG = Log2.getLogger("filemanager.panel");

  private final boolean left;
  private final AppContext2 workspace;
  private final SftpConnector connector;
  private final ObservableFlag showHidden;
  private final SyncOptions options;
  private final FileClipboard clipboard;
  private final Executor executor;
  private final UndoHistory history = new UndoHistory();
  private final FileListPane list;
  private final Set<Runnable> changeListeners = new LinkedHashSet<>();

  private Composite composite;
  private Text pathField;
  private StatusLine statusLine;
  @Nullable private ShellProvider shells;
  @Nullable private CopySource source;
  private int loading;
  @Nullable private ArchiveOpener archiveOpener;

  public TreeView(boolean left, @NotNull RedrawHub redrawHub, @NotNull AppContext2 workspace, @NotNull SftpConnector connector,
                  @NotNull ObservableFlag showHidden, @NotNull SyncOptions options, @NotNull FileClipboard clipboard,
                  @NotNull Executor executor) {
    this.left = left;
    this.workspace = workspace;
    this.connector = connector;
    this.showHidden = showHidden;
    this.options = options;
    this.clipboard = clipboard;
    this.executor = executor;
    list = new FileListPane(redrawHub, entry -> null, FileEntry::isHidden);
    showHidden.addListener(this::reload);
  }

  @NotNull
  public GridBuilder createContent(@NotNull Composite parent) {
    composite = WidgetFactory.createInheritingComposite(parent);
    pathField = new Text(composite, SWT.SINGLE | SWT.BORDER);
    pathField.addListener(SWT.DefaultSelection, e -> openPath(pathField.getText().trim()));
    pathField.addListener(SWT.FocusIn, e -> fireChanged()); // Open (Enter) yields Return to the path field
    pathField.addListener(SWT.FocusOut, e -> fireChanged());
    list.createTable(composite);
    list.setAccessibleName(left ? "left" : "right");
    list.setUpdateCallback(this::fireChanged);
    list.runOnUpdate(this::fireChanged);
    list.runOnUpdate(this::updateStatusLine);
    list.addActivateListener(this::fireChanged);
    statusLine = new StatusLine(composite, this::fireChanged);

    GridBuilder grid = GridBuilder.create(composite);
    int column = grid.addFillColumn();
    grid.add(pathField, grid.addPreferredRow(), column);
    grid.add(list.getControl(), grid.addFillRow(), column);
    grid.add(statusLine.getControl(), grid.addPreferredRow(), column);
    return grid;
  }

  public void attachActions(@NotNull ActionMenuController actions, @NotNull DualPanelView view, @NotNull ApplicationContext context) {
    list.setClickHandler(actions.createContextMenu());
    list.setDefaultAction(actions.getActions().requireAction(ActionMenuController.OPEN));
    archiveOpener = context.getSessionManager();
    shells = view.getShellProvider();
    list.installDropTarget(this, view, context);
  }

  public void addChangeListener(@NotNull Runnable listener) {
    changeListeners.add(listener);
  }

  @NotNull
  public Control getControl() {
    return list.getControl();
  }

  @NotNull
  public Composite getComposite() {
    return composite;
  }

  @NotNull
  public Shell getOwner() {
    return composite.getShell();
  }

  @NotNull
  public UndoHistory getHistory() {
    return history;
  }

  @Nullable
  public CopySource getSource() {
    return source;
  }

  @Nullable
  public Path getPath() {
    return source != null ? source.getPath() : null;
  }

  public boolean isBusy() {
    return loading > 0;
  }

  public boolean isFocused() {
    return list.getCanvas().isFocusControl();
  }

  @Nullable
  public FileEntry getFocusedEntry() {
    return list.getFocusedEntry();
  }

  /** The selected entries without the parent entry. */
  @NotNull
  public Set<FileEntry> getSelectedEntries() {
    Set<FileEntry> selection = new LinkedHashSet<>();
    collectSelection(selection);
    return selection;
  }

  public void collectSelection(@NotNull Set selection) {
    for (FileEntry entry : list.getSelectedEntries()) {
      if (!entry.isParent()) {
        selection.add(entry);
      }
    }
    if (selection.isEmpty()) {
      FileEntry focused = list.getFocusedEntry();
      if (focused != null && !focused.isParent()) {
        selection.add(focused);
      }
    }
  }

  public void setSelection(@NotNull Set<FileEntry> selection) {
    list.setSelected(selection, true);
  }

  public void selectByPattern(@NotNull String pattern, boolean select) {
    Pattern regex = Pattern.compile(Pattern.quote(pattern).replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q"), Pattern.CASE_INSENSITIVE);
    // FileListPane.setSelected sets the whole selection
    Set<FileEntry> selection = new HashSet<>(list.getSelectedEntries());
    for (FileEntry entry : list.getEntries()) {
      if (!entry.isParent() && regex.matcher(entry.getName()).matches()) {
        if (select) {
          selection.add(entry);
        } else {
          selection.remove(entry);
        }
      }
    }
    list.setSelected(selection, true);
  }

  public void selectPath(@NotNull Path path) {
    Path parent = path.getParent();
    if (parent == null) {
      return;
    }
    PathFileSystem fileSystem = PathFileSystem.ofPath(parent);
    fileSystem.setPendingName(path.toString());
    setRoot(fileSystem, true);
  }

  public void selectAll() {
    list.setSelected(new HashSet<>(list.getEntries()), true);
  }

  /** Toggle Selection: selects or deselects the entry at the cursor. */
  public void toggleSelection() {
    list.toggleCurrent();
  }

  public void invertSelection() {
    Set<FileEntry> selection = new HashSet<>(list.getEntries());
    selection.removeIf(entry -> entry.isParent() || list.getSelectedEntries().contains(entry));
    list.setSelected(selection, true);
  }

  @NotNull
  public ColumnType getColumn() {
    return list.getPrimarySortColumn();
  }

  /**
   * @return the order in which the entries are shown
   */
  @NotNull
  public Comparator<FileEntry> getComparator() {
    return list.getSortComparator();
  }

  public void setColumn(@NotNull ColumnType column) {
    list.setPrimarySortColumn(column);
  }

  public void showFiles() {
    list.relayout();
  }

  /** Change Left/Right Path: the "Any Directory" chooser of this panel, in the search popup that Change Directory uses. */
  public void changeDrive() {
    FindActionPopup popup = new FindActionPopup("scChangeDrive", left ? "Change Left Path" : "Change Right Path",
        new PathCompletionProvider(this, new ValueHolder()), shells);
    popup.setPlacement("changeDrive", 400, workspace.getWorkspace());
    popup.open(JobCallback.NONE);
  }

  /** Opens a local directory; a file is opened as archive or, if none, its directory is shown with the file selected. */
  public void navigateTo(@Nullable Path path, boolean focus) {
    if (path == null) {
      return;
    }
    if (Files.isDirectory(path)) {
      setRoot(PathFileSystem.ofPath(path), focus);
    } else if (Files.exists(path)) {
      CopySource archive = archiveOpener != null ? archiveOpener.openArchive(path, false) : null;
      if (archive != null) {
        setRoot(archive, focus);
      } else {
        selectPath(path);
      }
    } else {
      setStatus("Path '" + path + "' does not exist.");
    }
  }

  /** Shows a folder of the history without recording it again. */
  public void navigateTo(@NotNull CopySource folder) {
    load(folder, false);
  }

  public void setFolder(@NotNull CopySource folder) {
    setRoot(folder, false);
  }

  public void setRoot(@NotNull CopySource folder, boolean focus) {
    history.record(folder);
    if (folder instanceof PathFileSystem fileSystem) { // the panel's last folder, which also adds it to the recent paths
      AppState state = workspace.getAppState();
      (left ? state.getLeftDir() : state.getRightDir()).setLastDir(fileSystem.getDirectory());
    }
    load(folder, focus);
  }

  public void reload() {
    if (source != null) {
      load(source, false);
    }
  }

  /** Reloads after the directories {@code changedDirs} were modified, if this panel shows one of them. */
  public void refreshChanged(@NotNull Set<Path> changedDirs) {
    if (source instanceof PathFileSystem fileSystem && changedDirs.contains(fileSystem.getDirectory())) {
      reload();
    }
  }

  public void refreshAll() {
    if (composite != null && !composite.isDisposed()) {
      list.redraw();
    }
    reload();
  }

  private void openPath(@NotNull String text) {
    Path path = PathUtils.toPathOrNull(text);
    if (path != null) {
      navigateTo(path, true);
    } else {
      setStatus("Invalid path '" + text + "'.");
    }
  }

  private void load(@NotNull CopySource folder, boolean focus) {
    CopySource previous = source;
    source = folder;
    if (previous != null && previous != folder) {
      previous.closeIfDifferent(folder);
    }
    pathField.setText(folder.getPathString());
    ViewOptions ui = workspace.getPreferences().getUi(); // as the settings say, anew on each (re)load, as after their change
    list.setDisplayOptions(options.dateFormat(), ui.getShowDirsInBrackets(), ui.getShowExtensionSeparately(), ui.getShowCompactSize(),
        ui.getShowAlternatingRowColors(), ui.getShowVerticalSeparators(), ui.getSortDirectoriesBeforeFiles());
    loading++;
    fireChanged();
    executor.execute(() -> {
      ArchiveListing listing = null;
      String error = null;
      try {
        listing = folder.listEntries();
      } catch (FileNotFoundException e) {
        error = "Folder '" + folder.getPathString() + "' not found.";
      } catch (RuntimeException e) {
        LOG.error("Failed to list " + folder, e);
        error = "Failed to read '" + folder.getPathString() + "': " + e.getMessage();
      }
      ArchiveListing result = listing;
      String message = error;
      SwtThreads.asyncExecOnControl(() -> {
        loading--;
        if (source == folder) {
          if (result != null) {
            show(result, focus);
          } else {
            setStatus(message);
          }
        }
        fireChanged();
      }, list.getControl());
    });
  }

  private void show(@NotNull ArchiveListing listing, boolean focus) {
    boolean hidden = showHidden.getEnabled();
    List<FileEntry> entries = listing.getEntries();
    if (!hidden) {
      entries.removeIf(entry -> entry.isHidden() && !entry.isParent());
    }
    list.setEntries(entries);
    FileEntry selected = listing.getSelectedEntry();
    if (selected != null && entries.contains(selected)) {
      list.setSelected(Set.of(selected), true);
    } else {
      list.ensureSelection();
    }
    if (focus) {
      list.relayout();
    }
    updateStatusLine(); // the entries are new (Set Time, Refresh) while the selection may not have changed
  }

  /** The status line shows the focused entry or the size of the selection. */
  private void updateStatusLine() {
    statusLine.setDateFormat(options.dateFormat());
    statusLine.update(getSelectedEntries(), list.getFocusedEntry());
  }

  private void setStatus(String text) {
    if (shells != null) {
      MessageDialog2.warn(null, "File Manager", text, null, false, shells).open(JobCallback.NOOP);
    }
  }

  private void fireChanged() {
    for (Runnable listener : List.copyOf(changeListeners)) {
      listener.run();
    }
  }
}
