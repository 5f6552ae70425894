/*
 * Debounced task tied to the label's disposal that refreshes the owning StatusBarMessage's label
 * each time it runs.
 */
package nortania;

import org.eclipse.swt.widgets.Control;

class StatusBarUpdater extends DebouncedTask {
    final StatusBarMessage owner;

    StatusBarUpdater(StatusBarMessage owner, int intervalMs, boolean rerunFlag, Control control) {
        super(intervalMs, rerunFlag, control);
        this.owner = owner;
    }

    @Override
    public void doRun() {
        this.owner.updateLabel();
    }
}
