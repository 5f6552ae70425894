/*
 * Menu action that renames a profile. It opens a name prompt prefilled with the current name that
 * rejects names in the given set, and a RenameProfileHandler applies the new name on confirmation.
 */
package nortania;

import java.util.Set;

class RenameProfileAction2 extends Action {
    final SftpProfile profile;
    final Set existingNames;
    final SftpConnectDialog dialog;

    RenameProfileAction2(SftpConnectDialog connectDialog, String label, SftpProfile profile, Set existingNames) {
        super(label);
        dialog = connectDialog;
        this.profile = profile;
        this.existingNames = existingNames;
    }

    @Override
    protected void execute() {
        final String oldName = profile.name;
        // The profile's own name is in existingNames too, so the prompt will not accept it
        // unchanged.
        final RenameProfileDialog renameDialog = new RenameProfileDialog(this, "Rename Profile", "Profile name",
                "Provide the new name of the profile.", "Name", oldName, "Rename", dialog.getShellProvider());
        final ChoiceHandler task = new RenameProfileHandler(this, renameDialog);
        renameDialog.open(task);

    }
}
