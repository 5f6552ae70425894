/*
 * Fetches one offered build in the background. It queues the build, then runs a fetch with false
 * as its first argument and a listener that drops plain messages.
 */
package nortania;

class FetchBuildRunnable implements Runnable {
    final BackgroundCheckHandler callback;
    final BuildInfo3 buildInfo;

    FetchBuildRunnable(BackgroundCheckHandler callback, BuildInfo3 buildInfo) {
        this.callback = callback;
        this.buildInfo = buildInfo;
    }

    @Override
    public void run() {
        // fetching must not run on the SWT thread
        if (SwtThreads.isSwtThread()) {
            // Submits itself again to the handler's executor and returns, so the fetch body runs
            // from the executor and not from the SWT thread.
            this.callback.executor.execute(this);
            return;
        }
        this.callback.checker.updateChecker.scheduleFetch(buildInfo);
        this.callback.checker.updateChecker.fetch(false, this.callback.state.getUpgradeInstallation(), this.callback.connectionOpener, new FetchErrorListener(this, this.callback.checker.license), null);
    }
}
