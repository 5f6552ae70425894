/*
 * Deferred focus task that runs the given Runnable when its turn comes; SearchPanel2.scheduleRun
 * creates and starts it.
 */
package nortania;

class FocusRunner extends DeferredFocusTask {
    final Runnable action;
    final SearchPanel2 panel;

    FocusRunner(SearchPanel2 panel, Runnable action) {
        super(panel);
        this.panel = panel;
        this.action = action;
    }

    @Override
    protected void runDeferred() {
        this.action.run();
    }
}
