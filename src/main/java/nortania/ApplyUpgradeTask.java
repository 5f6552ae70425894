/*
 * Handles confirmation of a major upgrade offer. It may first switch the shared update mode to
 * DOWNLOAD, then queues the release's source build and starts a fetch on the config's executor,
 * away from the calling thread.
 */
package nortania;

import java.util.concurrent.Executor;

class ApplyUpgradeTask extends ChoiceHandler {
    final InteractiveCheckHandler callback;
    final boolean userRequested;
    final ConfirmationDialog updateInfo2;
    final ReleaseRecord newUpgradeInfo;

    ApplyUpgradeTask(InteractiveCheckHandler callback, boolean userRequested, ConfirmationDialog updateInfo2, ReleaseRecord newUpgradeInfo) {
        this.callback = callback;
        this.userRequested = userRequested;
        this.updateInfo2 = updateInfo2;
        this.newUpgradeInfo = newUpgradeInfo;
    }

    @Override
    protected void onConfirm() {
        // The checkbox only has an effect when the user asked for the check; automatic checks
        // never change the mode here.
        if (userRequested && updateInfo2.isChecked()) {
            this.callback.state.setMode(ActionType.DOWNLOAD);
        }

        final Executor executor = this.callback.checker.config.getExecutor();
        final ReleaseRecord newUpgradeInfo = this.newUpgradeInfo;
        final UpdateState localState = this.callback.state;
        final ConnectionOpener connectionOpener = this.callback.connectionOpener;
        final ShellProvider shellProvider = this.callback.shellProvider;
        executor.execute(() -> {
            // The release must carry a source. Check.requireNonNull runs inside the background
            // task, so a missing source fails there and not in onConfirm.
            this.callback.checker.updateChecker.scheduleFetch(Check.requireNonNull(newUpgradeInfo.getSource()));
            this.callback.checker.updateChecker.fetch(true, localState.getUpgradeInstallation(), connectionOpener,
                this.callback.checker.license, shellProvider);
        });
    }
}
