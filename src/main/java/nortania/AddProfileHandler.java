/*
 * Runs when the add-profile prompt is confirmed. It stores a new profile under the entered name
 * and then moves focus to the passphrase field.
 */
package nortania;

import java.nio.file.Path;

class AddProfileHandler extends ChoiceHandler {
    final String host;
    final AddProfileDialog dialog;
    final int port;
    final String user;
    final Path keyFile;
    final AddProfileAction action;

    AddProfileHandler(AddProfileAction action, AddProfileDialog dialog, String host, int port, String user, Path keyFile) {
        super();
        this.action = action;
        this.dialog = dialog;
        this.host = host;
        this.port = port;
        this.user = user;
        this.keyFile = keyFile;
    }

    @Override
    protected void onConfirm() {
        String profileName = dialog.getText();
        // Server, port, user and key file are the values captured when the action ran, not the
        // fields' text at confirmation time.
        action.dialog.profileStore.addProfile(new SftpProfile(profileName, host, port, user, keyFile));
        action.dialog.passphraseField.reveal();
    }
}
