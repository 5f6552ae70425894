/*
 * Confirmation dialog for the exit prompt that keeps its ExitHandler and removes the
 * dialogFutherInformation component from the base dialog.
 */
package nortania;

class ExitDialog extends ConfirmationDialog {
    final ExitHandler handler;

    ExitDialog(ExitHandler handler, String id, String title,
               String description, String message, String ok, boolean confirmFirst,
               ShellProvider shellProvider) {
        super(id, title, description, message, ok, confirmFirst, shellProvider);
        this.handler = handler;
        addChange(UiComponentType.dialogFutherInformation, ChangeAction.remove);
    }
}
