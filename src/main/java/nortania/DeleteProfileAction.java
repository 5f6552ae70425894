/*
 * Menu action that removes its profile from the dialog's profile store; it is hidden when no
 * profile is given, as when no profile matches the current fields.
 */
package nortania;

class DeleteProfileAction extends Action {
    final SftpProfile profile;
    final SftpConnectDialog dialog;

    DeleteProfileAction(SftpConnectDialog connectDialog, String label, SftpProfile profile) {
        super(label);
        dialog = connectDialog;
        this.profile = profile;
        setVisible(this.profile != null);
    }

    @Override
    protected void execute() {
        dialog.profileStore.removeProfile(Check.requireNonNull(profile));
    }
}
