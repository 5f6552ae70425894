package nortania;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.miratra.io.PathUtils;
import org.eclipse.swt.program.Program;
import org.jetbrains.annotations.NotNull;

/**
 * Reveals the selected file (its left side, else its right side) in the system file browser.
 */
public final class ShowInFolderAction extends ContextAction {
  private static final Logger LOG = Log2.getLogger("nortania.directory.showinfolder");

  public ShowInFolderAction(@NotNull DirectoryModel model) {
    super(model);
    isVisible();
  }

  @Override
  protected boolean isApplicable(@NotNull Object model) {
    final DirectoryModel directoryModel = (DirectoryModel) model;
    final List<FileNode> items = directoryModel.getSelectedItems();
    return !directoryModel.isBusy() && items.size() == 1 && getExisting(items.get(0)) != null;
  }

  @Override
  protected void execute(@NotNull Object model) {
    final Path file = getExisting(((DirectoryModel) model).getSelectedItems().get(0));
    if (file == null) {
      return;
    }
    final String path = PathUtils.getAbsolutePathString(file);
    try {
      if (Platform2.isWindows()) {
        new ProcessBuilder("explorer.exe", "/select," + path).start();
      } else if (Platform2.isMac()) {
        new ProcessBuilder("open", "-R", path).start();
      } else {
        Program.launch(PathUtils.getAbsolutePathString(file.getParent()));
      }
    } catch (IOException e) {
      LOG.error(e);
    }
  }

  private static Path getExisting(FileNode file) {
    if (Files.exists(file.getLeftPath())) {
      return file.getLeftPath();
    }
    return Files.exists(file.getRightPath()) ? file.getRightPath() : null;
  }
}
