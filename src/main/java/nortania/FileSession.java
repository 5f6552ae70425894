package nortania;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import com.miratra.io.PathUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Built-in editor window of one file: edits its lines in an {@link EditorDocument} with the editor line commands and
 * saves them through its {@link FileReader}. In synchronized mode an unmodified text is reloaded when the window is
 * activated and the file was changed on disk.
 */
public final class FileSession {

  private static final Logger log = Log2.getLogger("filemanager.edit");

  private final FileReader file;
  private final ProjectContext project;
  private final EditorWindow window;
  private boolean modified;
  private boolean synchronizedMode;

  /** Returns the open session editing the file, or null. */
  @Nullable
  public static FileSession forPath(@NotNull Path path, @NotNull ProjectContext project) {
    for (Object frame : project.getSyncState().getFrames()) {
      if (frame instanceof EditorWindow window && window.getSession().file.getPath().equals(path)) {
        return window.getSession();
      }
    }
    return null;
  }

  public FileSession(@NotNull FileReader file, @NotNull List lines, @NotNull ProjectContext project) {
    this.file = file;
    this.project = project;
    this.window = new EditorWindow(this);
    setLines(lines);
    window.document.addListener(SWT.Modify, event -> setModified(true));
  }

  public void open() {
    window.show();
  }

  /** Brings the window to the front. */
  public void show() {
    window.bringToFront();
  }

  public void setSynchronized(boolean synchronizedMode) {
    this.synchronizedMode = synchronizedMode;
    reloadIfChanged();
  }

  private void setLines(@NotNull List lines) {
    window.document.setText(String.join("", (List<String>) lines));
    setModified(false);
  }

  private void setModified(boolean modified) {
    this.modified = modified;
    window.setModified(modified);
    window.setTitle((modified ? "*" : "") + PathUtils.getFileNameString(file.getPath()));
  }

  private void save(@NotNull Runnable onSaved) {
    EditorDocument document = window.document;
    String[] lines = new String[document.getLineCount()];
    for (int i = 0; i < lines.length; i++) {
      lines[i] = document.getLine(i) + document.getRawLineText(i); // TextLines wants each line but the last with its break
    }
    file.save(TextLines.fromArray(lines), window.getShellProvider(), () -> {
      setModified(false);
      onSaved.run();
    });
  }

  private void reloadIfChanged() {
    if (!synchronizedMode || modified) {
      return;
    }
    project.getExecutor().execute(() -> {
      try {
        if (file.isChangedOnDisk()) {
          List lines = file.load();
          SwtThreads.asyncExecWhile(() -> {
            if (!modified) {
              setLines(lines);
            }
          }, window);
        }
      } catch (IOException e) {
        log.error("Failed to reload " + file.getPath(), e);
      }
    });
  }

  private static final class EditorWindow extends DialogPage {

    private final FileSession session;
    private EditorDocument document;
    private Font font;

    EditorWindow(@NotNull FileSession session) {
      super(session.project.getSyncState());
      this.session = session;
      forError("editor");
      initShell();
    }

    @NotNull
    FileSession getSession() {
      return session;
    }

    @Override
    @NotNull
    protected Control createContent(@NotNull Composite parent) {
      ProjectContext project = session.project;
      document = new EditorDocument(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
      WidgetFactory.applyKeyBindings(document);
      EditorAction.registerAll(document, project.getFileSystem().getToolbar());
      document.setData(CommentAction.LANGUAGE_KEY, project.getFileSystem().getSettings().findByName(PathUtils.getFileNameString(session.file.getPath())));
      document.setTabs(project.getPreferences().getTabSize());
      font = project.getPreferences().getFontSettings().getFont(document.getDisplay());
      document.setFont(font);
      document.addListener(SWT.Dispose, event -> font.dispose());
      return document;
    }

    @Override
    @Nullable
    protected Control findMaximizedChild(@NotNull Shell shell) {
      return null;
    }

    @Override
    protected void configureShell(Shell shell) {
      Menu menuBar = new Menu(shell, SWT.BAR);
      MenuItem fileItem = new MenuItem(menuBar, SWT.CASCADE);
      fileItem.setText("&File");
      Menu fileMenu = new Menu(shell, SWT.DROP_DOWN);
      fileItem.setMenu(fileMenu);

      Action saveAction = Action.create("Save", () -> session.save(NoOpRunnable.INSTANCE));
      saveAction.setShortcut(Shortcut.of(SWT.MOD1, 'S'));
      addItem(fileMenu, SWT.PUSH, saveAction);

      ToggleStateAction synchronizeAction = new ToggleStateAction(session);
      synchronizeAction.setText("Reload When Changed on Disk");
      addItem(fileMenu, SWT.CHECK, synchronizeAction);

      new MenuItem(fileMenu, SWT.SEPARATOR);
      Action closeAction = createCloseAction(); // nameless: the other windows name it through the CLOSE_ICON key
      closeAction.setText(Messages.getCloseLabel());
      addItem(fileMenu, SWT.PUSH, closeAction);
      shell.setMenuBar(menuBar);

      shell.addListener(SWT.Activate, event -> session.reloadIfChanged());
    }

    private static void addItem(@NotNull Menu menu, int style, @NotNull Action action) {
      MenuItem item = new MenuItem(menu, style);
      item.setText(action.getName());
      MenuItemActionBinding.bind(item, action, false);
      item.addListener(SWT.Selection, event -> action.run());
    }

    @Override
    protected void updateRegistration(boolean exit) {
      if (!session.modified) {
        super.updateRegistration(exit);
        return;
      }
      MessageBox box = new MessageBox(getShell(), SWT.ICON_WARNING | SWT.YES | SWT.NO | SWT.CANCEL);
      box.setText("Edit");
      box.setMessage("Save the changes of '" + PathUtils.getFileNameString(session.file.getPath()) + "'?");
      switch (box.open()) {
        case SWT.YES -> session.save(() -> super.updateRegistration(exit));
        case SWT.NO -> super.updateRegistration(exit);
        default -> { }
      }
    }
  }
}
