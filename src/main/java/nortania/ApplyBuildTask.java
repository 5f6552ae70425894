/*
 * Handles confirmation of a build download offer. It may first switch the shared update mode to
 * DOWNLOAD, then queues the chosen build on the UpdateManager and starts a fetch on the config's
 * executor, so the caller's thread is not held up.
 */
package nortania;

import java.util.concurrent.Executor;

class ApplyBuildTask extends ChoiceHandler {
    final InteractiveCheckHandler callback;
    final boolean userRequested;
    final ConfirmationDialog updateInfo2;
    final BuildInfo3 newBuildInfo;

    ApplyBuildTask(InteractiveCheckHandler callback, boolean userRequested, ConfirmationDialog updateInfo2, BuildInfo3 newBuildInfo) {
        this.callback = callback;
        this.userRequested = userRequested;
        this.updateInfo2 = updateInfo2;
        this.newBuildInfo = newBuildInfo;
    }

    @Override
    protected void onConfirm() {
        // The dialog's checkbox only counts for user-requested checks; otherwise the stored mode
        // is left unchanged.
        if (userRequested && updateInfo2.isChecked()) {
            this.callback.state.setMode(ActionType.DOWNLOAD);
        }

        final Executor executor = this.callback.checker.config.getExecutor();
        final BuildInfo3 buildInfo = newBuildInfo;
        final UpdateState localState = this.callback.state;
        final ConnectionOpener connectionOpener = this.callback.connectionOpener;
        final ShellProvider shellProvider = this.callback.shellProvider;
        // The build is queued before fetch is called. Fetch then gets true as its first argument,
        // the upgrade installation from the shared state, and the license object as its listener.
        executor.execute(() -> {
            this.callback.checker.updateChecker.scheduleFetch(buildInfo);
            this.callback.checker.updateChecker.fetch(true, localState.getUpgradeInstallation(), connectionOpener,
                this.callback.checker.license, shellProvider);
        });
    }
}
