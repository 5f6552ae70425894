/*
 * A rename dialog for SFTP entries. It rejects names that contain control characters and the
 * unchanged name.
 */
package nortania;

import java.util.Objects;

class ValidatedRenameDialog extends RenameDialog {
    
    final FileEntry item;
    
    final RenameAction renameAction;
    
    ValidatedRenameDialog(RenameAction renameAction, boolean directory, String initialName, TreeView view, DualPanelView engine, FileEntry item2) {
        super(directory, initialName, view, engine);
        this.renameAction = renameAction;
        item = item2;
    }
    
    @Override
    protected boolean isValidPath(String path) {
        for (int i = 0; i < path.length(); i++) {
            // Any character below space fails, for example tab (0x09) or newline (0x0A). An empty
            // name passes this loop.
            if (path.charAt(i) < 0x20) {
                return false;
            }
        }
        // The comparison is case-sensitive, so a case-only change counts as a new name.
        return !Objects.equals(path, item.getName());
    }
}
