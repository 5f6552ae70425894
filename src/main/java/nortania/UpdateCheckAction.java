/*
 * Action that starts a latest-build check. Automatic runs go straight to the checker, while
 * user-requested runs first ask for confirmation in a dialog.
 */
package nortania;

public final class UpdateCheckAction extends BaseAction {
    private final UpdateChecker checker;
    private final ConnectionOpener context;
    private final ShellProvider monitor;
    private final boolean userRequested;

    public static void runCheck(UpdateChecker checker, ConnectionOpener context, boolean userRequested, ShellProvider monitor) {
        // Without a user request no dialog is shown; checkForLatestBuild still requires the SWT
        // thread.
        if (!userRequested) {
            checker.checkForLatestBuild(context, monitor);
            return;
        }

        // Confirming runs a DelegatingTask that holds the checker, connection opener and shell
        // provider.
        new ConfirmationDialog("qUpdateCheckLatestBuild", UpdateTexts.getCheckLatestBuildLabel(),
            UpdateTexts.getDownloadLatestBuildQuestion(), UpdateTexts.getLatestBuildNote(), UpdateTexts.getLatestBuildButton(), true, monitor).open(new DelegatingTask(checker, context, monitor));
    }

    public UpdateCheckAction(UpdateChecker checker, ConnectionOpener context, ShellProvider monitor, boolean userRequested) {
        this.checker = checker;
        this.context = context;
        this.monitor = monitor;
        this.userRequested = userRequested;
    }

    @Override
    protected void execute() {
        runCheck(checker, context, userRequested, monitor);
    }
}
