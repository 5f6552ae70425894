/*
 * Handles text-field events so that an event with detail 2 clears non-empty text instead of
 * passing on. On Mac, another such event within 500 ms of a clear is also swallowed. All other
 * events proceed.
 */
package nortania;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class EscapeClearListener implements Listener {
    /**
     * Time in milliseconds of the last clear, compared against the 500 ms window.
     */
    private long lastClearTime;

    final SearchPanel2 panel;

    EscapeClearListener(SearchPanel2 panel) {
        this.panel = panel;
    }

    @Override
    public void handleEvent(Event event) {
        if (event.detail == 2) {
            if (this.panel.textField.getText().length() > 0) {
                this.panel.textField.setText("");
                event.doit = false;
                this.lastClearTime = System.currentTimeMillis();
                return;
            }

            // Example: a clear at t=1000 ms and a repeat at 1300 ms give 300 < 500, so on Mac the
            // repeat is blocked.
            if (Platform2.isMac() && System.currentTimeMillis() - this.lastClearTime < 500L) {
                event.doit = false;
                return;
            }
        }

        event.doit = true;

    }
}
