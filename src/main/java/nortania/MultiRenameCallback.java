/*
 * Runs the confirmed batch rename of a MultiRenameJob as a progress task in the panel and reloads
 * the view afterwards. Each source path is renamed to its mapped target in the dialog's order
 * through the owning RenameAction's moveFile.
 */
package nortania;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Renames the entries as confirmed in the multi-rename dialog and reloads the panel.
 */
class MultiRenameCallback extends ChoiceHandler {

    final RenameAction owner;
    final MultiRenameJob job;
    final TreeView view;
    final PathFileSystem fileSystem;

    MultiRenameCallback(RenameAction owner, MultiRenameJob job, TreeView view, PathFileSystem fileSystem) {
        this.owner = owner;
        this.job = job;
        this.view = view;
        this.fileSystem = fileSystem;
    }

    @Override
    protected void onConfirm() {
        // The copy is a snapshot of the dialog's map in its order, so later edits to the dialog's
        // map cannot alter the running task.
        Map<Path, Path> renames = new LinkedHashMap<>(job.getRenames());
        FileOperationListener listener = owner.engine.createTab("Rename", view);
        owner.engine.runWithProgressInPanel(
                "Rename",
                view,
                (monitor, cancel) -> {
                    int done = 0;
                    for (Map.Entry<Path, Path> rename : renames.entrySet()) {
                        if (cancel.isCancelled()) {
                            break;
                        }
                        monitor.setText("Renaming " + rename.getKey().getFileName());
                        // The first failed rename stops the batch, so the entries after it keep
                        // their names; entries renamed before it stay renamed.
                        if (!owner.moveFile(rename.getKey(), rename.getValue(), listener, false)) {
                            break;
                        }
                        // Records the latest new name on the file system after each success.
                        fileSystem.setPendingName(rename.getValue().toString());
                        // Progress counts only successful renames against the total, e.g. 3 of 5
                        // after the third.
                        monitor.setProgress(++done, renames.size());
                    }
                    return queue -> view.reload();
                }
        );
    }
}
