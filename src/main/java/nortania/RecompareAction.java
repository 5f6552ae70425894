package nortania;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Compares all file pairs of the shown directories anew and updates their states.
 */
public final class RecompareAction extends ContextAction {
  private static final Logger LOG = Log2.getLogger("nortania.directory.recompare");
  private final DialogParent parent;
  private final DirectoryContext context;

  public RecompareAction(@NotNull DirectoryModel model, @NotNull DialogParent parent, @NotNull DirectoryContext context) {
    super(model);
    this.parent = parent;
    this.context = context;
    isVisible();
  }

  @Override
  protected boolean isApplicable(@NotNull Object model) {
    return !((DirectoryModel) model).isBusy() && context.getSelectedFolder() != null;
  }

  @Override
  protected void execute(@NotNull Object model) {
    final FolderNode root = context.getSelectedFolder();
    if (root == null) {
      return;
    }
    final List<FileNode> files = new ArrayList<>();
    SyncPlan.collectFiles(root, files, new ArrayList<>());
    final StateResolver resolver = context.getStateResolver();
    final SyncNotifier notifier = context.getSyncNotifier();
    context.getRunner().runTask((progress, cancel) -> {
      notifier.beginBatch();
      try {
        final Iterator<?> iterator = new ProgressIterator(files, progress);
        while (iterator.hasNext() && !cancel.isCancelled()) {
          final FileNode file = (FileNode) iterator.next();
          progress.setText(Messages.get("Comparing '" + file.getFilePath() + "'"));
          try {
            file.load(resolver);
            notifier.notifyItem(file, false);
          } catch (IOException e) {
            LOG.error(e);
            if (!SyncDialogs.showSyncDialog(null, "Recompare", "Comparing '" + file.getFilePath() + "' failed.",
                "Details: " + e.getMessage(), "Continue", true, parent)) {
              break;
            }
          }
        }
        root.refreshTree();
      } finally {
        notifier.endBatch();
      }
      return null;
    });
  }
}
