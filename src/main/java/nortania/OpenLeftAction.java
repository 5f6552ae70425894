package nortania;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.miratra.io.PathUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Opens the left file of the selected pair with the application the system associates with it.
 */
public final class OpenLeftAction extends ContextAction {
  private final DirectoryContext context;

  public OpenLeftAction(@NotNull DirectoryModel model, @NotNull DirectoryContext context) {
    super(model);
    this.context = context;
    isVisible();
  }

  @Override
  protected boolean isApplicable(@NotNull Object model) {
    return canOpen((DirectoryModel) model, true);
  }

  @Override
  protected void execute(@NotNull Object model) {
    open(((DirectoryModel) model).getSelectedItems().get(0).getLeftPath(), context.getShell());
  }

  static boolean canOpen(@NotNull DirectoryModel model, boolean left) {
    final List<FileNode> items = model.getSelectedItems();
    if (model.isBusy() || items.size() != 1) {
      return false;
    }
    return Files.isRegularFile(left ? items.get(0).getLeftPath() : items.get(0).getRightPath());
  }

  static void open(@NotNull Path file, @NotNull Shell shell) {
    if (!Program.launch(PathUtils.getAbsolutePathString(file))) {
      final MessageBox box = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
      box.setText("Open File");
      box.setMessage("No application is associated with '" + file + "'.");
      box.open();
    }
  }
}
