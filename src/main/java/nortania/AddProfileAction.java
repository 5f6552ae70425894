/*
 * Menu action that offers to save the connect dialog's current server, port, user and key file as
 * a named profile. It reads the fields when run, proposes a default name, and opens a name prompt
 * that rejects names already in use. On confirmation, an AddProfileHandler stores the profile.
 */
package nortania;

import java.nio.file.Path;
import java.util.Set;

class AddProfileAction extends Action {
    final String defaultHost;
    final String defaultUser;
    final Set existingNames;
    final SftpConnectDialog dialog;

    AddProfileAction(SftpConnectDialog connectDialog, String label, String host, String user, Set existingNames) {
        super(label);
        dialog = connectDialog;
        defaultHost = host;
        defaultUser = user;
        this.existingNames = existingNames;
        // Hidden when either value is null; the profile menu passes the raw server and user field
        // text, which can be null.
        setVisible(defaultHost != null && defaultUser != null);
    }

    @Override
    protected void execute() {
        final String server = dialog.serverField.getNonNullText();
        final int port = dialog.portField.getValueOrDefault();
        final String user = dialog.userField.getNonNullText();
        final Path privateKeyFile = dialog.keyFileField.getPath();
        // Default name, e.g. user "root", server "srv" and port 22 give "root@srv:22".
        final String currentProfileName = user + "@" + server + ":" + port;
        final AddProfileDialog addDialog = new AddProfileDialog(this, "Add Profile", "Profile name",
                "Provide the name of the new profile.", "Name", currentProfileName, "Add", dialog.getShellProvider());
        final ChoiceHandler task = new AddProfileHandler(this, addDialog, server, port, user, privateKeyFile);
        addDialog.open(task);
    }
}
