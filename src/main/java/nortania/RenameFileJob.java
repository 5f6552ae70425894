/*
 * Runs when the rename dialog is confirmed. It moves the path to a sibling with the entered name
 * as a job with progress in the view's panel, and the view is reloaded afterwards.
 */
package nortania;

import java.nio.file.Path;

/**
 * Renames a local file or directory to the name entered in the rename dialog and selects it afterwards.
 */
class RenameFileJob extends ChoiceHandler {

    final RenameAction owner;
    final PathEditorField dialog;
    final Path path;
    final TreeView view;
    final FileEntry entry;
    final PathFileSystem fileSystem;

    RenameFileJob(RenameAction owner, PathEditorField dialog, Path path, TreeView view, FileEntry entry, PathFileSystem fileSystem) {
        this.owner = owner;
        this.dialog = dialog;
        this.path = path;
        this.view = view;
        this.entry = entry;
        this.fileSystem = fileSystem;
    }

    @Override
    protected void onConfirm() {
        // resolveSibling keeps the entry in the same directory; only its last name element is
        // replaced by the entered text.
        Path target = path.resolveSibling(dialog.getText());
        // The listener from the newly created "Rename" tab receives the move's file-operation
        // events.
        FileOperationListener listener = owner.engine.createTab("Rename", view);
        owner.engine.runWithProgressInPanel(
                "Rename",
                view,
                (monitor, cancel) -> {
                    monitor.setText("Renaming " + entry.getName());
                    if (owner.moveFile(path, target, listener, false)) {
                        // The new path is recorded only when moveFile reports success.
                        fileSystem.setPendingName(target.toString());
                    }
                    // The result is a callback that reloads the view whether or not the move
                    // succeeded.
                    return queue -> view.reload();
                }
        );
    }
}
