/*
 * Drops the selected file nodes from the in-memory directory tree. execute asks for confirmation
 * only when more than one file is selected; exclude then removes each file from its folder inside
 * one notifier batch, recomputes each touched folder's state once and clears the selection.
 */
package nortania;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Excludes the selected file pairs from the comparison: they are removed from the compared tree.
 */
public final class ExcludeAction extends ContextAction {
  private final DirectoryContext context;
  private final DialogParent parent;

  public ExcludeAction(@NotNull DirectoryModel model, @NotNull DirectoryContext context, @NotNull DialogParent parent) {
    super(model);
    this.context = context;
    this.parent = parent;
    isVisible();
  }

  @Override
  protected boolean isApplicable(@NotNull Object model) {
    final DirectoryModel directoryModel = (DirectoryModel) model;
    // The action applies only when the model isn't busy and at least one file is selected.
    return !directoryModel.isBusy() && !directoryModel.getSelectedItems().isEmpty();
  }

  @Override
  protected void execute(@NotNull Object model) {
    final DirectoryModel directoryModel = (DirectoryModel) model;
    final List<FileNode> items = directoryModel.getSelectedItems();
    // A single file is excluded at once. For more, e.g. 3 files, the dialog asks about excluding 3
    // files, and nothing is removed unless it is confirmed.
    if (items.size() > 1) {
      new ConfirmationDialog(null, "Exclude", "Do you want to exclude " + items.size() + " files from the comparison?",
          "The files stay untouched on disk.", "Exclude", false, parent).open(new ChoiceHandler() {
        @Override
        protected void onConfirm() {
          exclude(directoryModel, items);
        }
      });
    } else {
      exclude(directoryModel, items);
    }
  }

  private void exclude(DirectoryModel directoryModel, List<FileNode> items) {
    final SyncNotifier notifier = context.getSyncNotifier();
    // The LinkedHashSet keeps each parent once, in first-seen order, so two files of one folder
    // lead to a single propagateState.
    final Set<FolderNode> parents = new LinkedHashSet<>();
    notifier.beginBatch();
    try {
      for (FileNode file : items) {
        final FolderNode folder = file.getParent();
        folder.removeFile(file);
        parents.add(folder);
      }
      // States are propagated only after all removals, so each folder works from its final
      // content.
      for (FolderNode folder : parents) {
        folder.propagateState();
      }
    } finally {
      // The batch is ended even if a removal throws.
      notifier.endBatch();
    }
    // The selection is cleared after the batch because the removed nodes are no longer in the
    // tree; the current selection kind is kept.
    directoryModel.setSelection(Collections.emptyList(), directoryModel.isFileSelection());
  }
}
