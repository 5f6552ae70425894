/*
 * Name prompt for a new profile; it accepts any text that is not in the owning action's set of
 * existing profile names, so duplicates cannot be confirmed.
 */
package nortania;

class AddProfileDialog extends PathEditorField {
    final AddProfileAction action;

    AddProfileDialog(AddProfileAction owner, String title, String header, String message, String fieldLabel,
            String initialText, String actionLabel, ShellProvider callback) {
        super(title, header, message, fieldLabel, initialText, actionLabel, callback);
        action = owner;
    }

    @Override
    protected boolean isValidPath(String name) {
        return !action.existingNames.contains(name);
    }
}
