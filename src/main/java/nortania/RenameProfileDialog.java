/*
 * Name prompt for renaming a profile; a name is valid only if it is not in the owning action's set
 * of existing names, which includes the profile's current name.
 */
package nortania;

class RenameProfileDialog extends PathEditorField {
    final RenameProfileAction2 action;

    RenameProfileDialog(RenameProfileAction2 owner, String title, String header, String message, String fieldLabel,
            String initialText, String actionLabel, ShellProvider callback) {
        super(title, header, message, fieldLabel, initialText, actionLabel, callback);
        action = owner;
    }

    @Override
    protected boolean isValidPath(String name) {
        return !action.existingNames.contains(name);
    }
}
