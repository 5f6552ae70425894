package nortania;

/**
 * Profile menu item of the sftp connect dialog which fills the dialog with a saved profile.
 */
class SelectProfileAction extends Action {
    final SftpConnectDialog dialog;
    final SftpProfile profile;

    SelectProfileAction(SftpConnectDialog connectDialog, String name, SftpProfile profile) {
        super(name);
        dialog = connectDialog;
        this.profile = profile;
    }

    @Override
    protected void execute() {
        dialog.loadProfile(profile);
        dialog.focusEmptyField();
    }
}
