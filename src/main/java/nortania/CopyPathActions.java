package nortania;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Function;

import com.miratra.io.PathUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Creates the directory compare actions copying the left or right path or name of the selected file to the clipboard.
 */
public final class CopyPathActions {
  private CopyPathActions() {
  }

  @NotNull
  public static Action createCopyLeftPath(@NotNull DirectoryModel model) {
    return new CopyAction(model, file -> PathUtils.getAbsolutePathString(file.getLeftPath()));
  }

  @NotNull
  public static Action createCopyRightPath(@NotNull DirectoryModel model) {
    return new CopyAction(model, file -> PathUtils.getAbsolutePathString(file.getRightPath()));
  }

  @NotNull
  public static Action createCopyLeftName(@NotNull DirectoryModel model) {
    return new CopyAction(model, file -> fileName(file.getLeftPath()));
  }

  @NotNull
  public static Action createCopyRightName(@NotNull DirectoryModel model) {
    return new CopyAction(model, file -> fileName(file.getRightPath()));
  }

  private static String fileName(Path path) {
    final Path name = path.getFileName();
    return name == null ? path.toString() : name.toString();
  }

  private static final class CopyAction extends ContextAction {
    private final Function<FileNode, String> text;

    CopyAction(DirectoryModel model, Function<FileNode, String> text) {
      super(model);
      this.text = text;
      isVisible();
    }

    @Override
    protected boolean isApplicable(@NotNull Object model) {
      final DirectoryModel directoryModel = (DirectoryModel) model;
      return !directoryModel.isBusy() && directoryModel.getSelectedItems().size() == 1;
    }

    @Override
    protected void execute(@NotNull Object model) {
      final List<FileNode> items = ((DirectoryModel) model).getSelectedItems();
      SwtThreads.copyToClipboard(text.apply(items.get(0)));
    }
  }
}
