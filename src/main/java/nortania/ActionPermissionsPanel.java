/*
 * Binds the permission editor to one SFTP file: the mode built from the checkboxes is written to
 * that file, and then the completion callback runs.
 */
package nortania;

final class ActionPermissionsPanel extends PermissionsPanel {

    private final FileEntry file;
    private final SftpFileSystem action;
    private final Runnable onDone;

    public ActionPermissionsPanel(int mode, FileEntry file, SftpFileSystem action, Runnable onDone) {
        super(mode);
        this.file = file;
        this.action = action;
        this.onDone = onDone;
    }

    @Override
    protected Applier createAction(int permissions) {
        return () -> {
            action.setPermissions(file, permissions);
            // This runs only if setPermissions returns without throwing.
            onDone.run();
        };
    }
}
