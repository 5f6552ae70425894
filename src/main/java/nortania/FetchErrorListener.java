/*
 * Overrides only showMessage, discarding both message and severity; all other events go to the
 * ForwardingUpdateEvents base with the wrapped events.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class FetchErrorListener extends ForwardingUpdateEvents {
    final FetchBuildRunnable task;

    FetchErrorListener(FetchBuildRunnable fetchBuildRunnable, UpdateEvents updateEvents) {
        super(updateEvents);
        this.task = fetchBuildRunnable;
    }

    @Override
    public void showMessage(@NotNull String message, int severity) {
        //do nothing!
    }
}
