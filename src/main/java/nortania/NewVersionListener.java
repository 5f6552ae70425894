/*
 * Listener for the fetch started by installUpdate. It drops plain messages and passes fetch
 * failures straight to the checker's license object, except for an identical or newer local build,
 * which it ignores.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class NewVersionListener extends ForwardingUpdateEvents {
    final UpdateChecker checker;

    NewVersionListener(UpdateChecker updateChecker, UpdateEvents updateEvents) {
        super(updateEvents);
        this.checker = updateChecker;
    }

    @Override
    public void showMessage(@NotNull String message, int severity) {
        //do nothing!
    }

    @Override
    public void notifyFetchFailed(@NotNull UpdateCheckResult result, @NotNull String title, @NotNull String message) {
        if (result == UpdateCheckResult.LOCAL_BUILD_IDENTICAL || result == UpdateCheckResult.LOCAL_BUILD_MORE_RECENT) {
            return;
        }
        checker.license.notifyFetchFailed(result, title, message);
    }
}
