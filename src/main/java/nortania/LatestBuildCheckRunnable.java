/*
 * Checks for the latest build on an executor thread. It queues the configured latest-build URL,
 * runs a fetch through a listener that reports failures, and tells the user when nothing newer
 * turned up.
 */
package nortania;

class LatestBuildCheckRunnable implements Runnable {
    final UpdateChecker checker;
    final UpdateState settings;
    final ConnectionOpener context;
    final ShellProvider monitor;

    LatestBuildCheckRunnable(UpdateChecker updateChecker, UpdateState settings, ConnectionOpener context, ShellProvider monitor) {
        this.checker = updateChecker;
        this.settings = settings;
        this.context = context;
        this.monitor = monitor;
    }

    @Override
    public void run() {
        checker.updateChecker.scheduleFetch(new BuildInfo3(checker.latestBuildUrl, 0));

        // set by the listener once a failure has already been reported
        final boolean[] wasFailure = {
            false
        };
        // When fetch returns false and the listener raised no failure dialog, no newer build
        // exists. The one-element array lets the listener set the flag during fetch so this method
        // can read it afterwards.
        if (!checker.updateChecker.fetch(true, settings.getUpgradeInstallation(), context, new LatestBuildListener(this, checker.license, wasFailure), monitor)) {
            if (!wasFailure[0]) {
                SyncDialogs.runSyncAsync("qUpdateCheckNoNewerLatestBuild", UpdateTexts.getCheckLatestBuildLabel(), "No newer build found.", "You are already using the latest build.", false, monitor);
            }
        }
    }
}
