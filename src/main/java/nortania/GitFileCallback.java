/*
 * Receives the outcome of following a .git file: onSelect carries an error text shown in a warning
 * dialog, and onDeselect carries the resolved directory, which is selected in the tree view.
 */
package nortania;

import java.nio.file.Path;

class GitFileCallback implements SelectionCallback {
    final OpenFileOperation owner;
    final ShellProvider shells;
    final TreeView treeView;

    GitFileCallback(OpenFileOperation owner, ShellProvider shells, TreeView treeView) {
        this.owner = owner;
        this.shells = shells;
        this.treeView = treeView;
    }

    public void reportError(String errorText) {
        MessageDialog2.warn(null, "Open", "Failed to follow .git file.", errorText, false, shells)
                .open(JobCallback.NOOP);
    }

    public void openPath(Path groupPath) {
        treeView.selectPath(groupPath);
    }

    /**
     * followGitFile calls this with the verified target directory.
     */
    @Override
    public void onDeselect(Object o) {
        openPath((Path) o);
    }

    @Override
    public void onSelect(Object o) {
        reportError((String) o);
    }
}
