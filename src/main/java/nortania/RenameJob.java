/*
 * Confirmation handler for an SFTP rename. On confirm it reads the new name and creates a "Rename"
 * tab listener for the view. It then runs the move under the engine's progress runner, which gets
 * back a step that reloads the view.
 */
package nortania;

class RenameJob extends ChoiceHandler {
    
    final PathEditorField dialog;
    
    final TreeView view;
    
    final SftpFileSystem action;
    
    final FileEntry item;
    
    final RenameAction renameAction;
    
    RenameJob(RenameAction renameAction, PathEditorField dialog2, TreeView view2, SftpFileSystem action2, FileEntry item2) {
        this.renameAction = renameAction;
        dialog = dialog2;
        view = view2;
        action = action2;
        item = item2;
    }
    
    @Override
    protected void onConfirm() {
        String newName = dialog.getText();
        // The listener is created before the task starts, so the task reports into it.
        FileOperationListener listener = renameAction.engine.createTab("Rename", view);
        renameAction.engine.runWithProgressInPanel(
                "Rename",
                view,
                (monitor, errorSink) -> {
                    action.moveTo(item, newName, listener);
                    // This returned step reloads the view after moveTo has returned.
                    return queue -> view.reload();
                }
        );
    }
}
