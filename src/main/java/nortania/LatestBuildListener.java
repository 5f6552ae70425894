/*
 * Listener for the latest-build check. It hides progress and turns real fetch failures into a
 * dialog, then sets the shared flag so the runnable skips its own no-newer-build message.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class LatestBuildListener extends ForwardingUpdateEvents {
    final LatestBuildCheckRunnable task;
    final boolean[] wasFailure;

    LatestBuildListener(LatestBuildCheckRunnable latestBuildCheckRunnable, UpdateEvents updateEvents, boolean[] wasFailure) {
        super(updateEvents);
        this.task = latestBuildCheckRunnable;
        this.wasFailure = wasFailure;
    }

    @Override
    public void showProgress(@NotNull String message, int stages, int stagesLoaded) {
        //do nothing!
    }

    @Override
    public void notifyFetchFailed(@NotNull UpdateCheckResult result, @NotNull String title, @NotNull String message) {
        // A local build that is newer or identical is not a failure here. Returning without
        // setting the flag lets the runnable show its no-newer-build dialog instead.
        if (result == UpdateCheckResult.LOCAL_BUILD_MORE_RECENT || result == UpdateCheckResult.LOCAL_BUILD_IDENTICAL) {
            return;
        }
        super.notifyFetchFailed(result, title, message);

        SyncDialogs.runSyncWithActions("qUpdateCheckLatestBuildFetchFailed", UpdateTexts.getCheckLatestBuildLabel(), title, message, false, task.monitor, true, new UiComponentType[0], new UiComponentType[] {
            UiComponentType.dialogHeadline, UiComponentType.dialogFutherInformation
        });
        // The flag is set once the failure dialog has been requested, so a false result from fetch
        // does not lead to a second dialog.
        wasFailure[0] = true;
    }
}
