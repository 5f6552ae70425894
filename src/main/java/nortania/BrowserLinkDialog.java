/*
 * Runs the parent URL-opening action, then closes the owning update dialog with result -1, the
 * same result its close button uses.
 */
package nortania;

class BrowserLinkDialog extends OpenUrlAction {
    final UpdateDialog dialog;

    BrowserLinkDialog(UpdateDialog updateDialog, String caption, String url, String message, ShellProvider logger) {
        super(caption, url, message, logger);
        this.dialog = updateDialog;
    }

    @Override
    protected void execute() {
        super.execute();
        this.dialog.closeDialog(-1);
    }
}
