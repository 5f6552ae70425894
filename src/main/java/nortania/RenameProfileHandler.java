/*
 * On confirmation, replaces the action's profile with one carrying the entered name and the same
 * server, port, user and key file, then focuses the passphrase field.
 */
package nortania;

class RenameProfileHandler extends ChoiceHandler {
    final RenameProfileAction2 action;
    final RenameProfileDialog dialog;

    RenameProfileHandler(RenameProfileAction2 action, RenameProfileDialog dialog) {
        super();
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    protected void onConfirm() {
        action.dialog.profileStore.removeProfile(action.profile);
        String newName = dialog.getText();
        action.dialog.profileStore.addProfile(new SftpProfile(newName, action.profile.server, action.profile.port,
                action.profile.user, action.profile.privateKeyFile));
        action.dialog.passphraseField.reveal();
    }
}
