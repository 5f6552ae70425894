/*
 * Timer task that repeats: it reads the screen cursor position, converts it to viewer coordinates,
 * passes it to the listener's mouse tracking, and then schedules itself again after the
 * controller's poll interval.
 */
package nortania;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

class CursorPollTask implements Runnable {
    final Display display;
    final TextSearchListener owner;

    CursorPollTask(TextSearchListener poller, Display display) {
        owner = poller;
        this.display = display;
    }

    @Override
    public void run() {
        if (owner.pollTask == null) {
            return;
        }

        if (owner.controller.viewer.isDisposed()) {
            return;
        }

        // If the listener has installed a different poll task, this one does not reschedule, so
        // only the current task keeps polling.
        if (owner.pollTask != this) {
            return;
        }

        Point screenPosition = display.getCursorLocation();
        Point controlPosition = owner.controller.viewer.toControl(screenPosition);
        owner.trackMouse(controlPosition.x, controlPosition.y);
        display.timerExec(owner.controller.pollInterval, this);
    }
}
