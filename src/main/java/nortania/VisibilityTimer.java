/*
 * Widget timer whose ticks re-notify the owning VisibilityToggle's listener, but only while the
 * toggle is marked visible.
 */
package nortania;

import org.eclipse.swt.widgets.Widget;

class VisibilityTimer extends WidgetTimer {
    final VisibilityToggle owner;

    VisibilityTimer(VisibilityToggle owner, int interval, boolean flag, Widget widget) {
        super(interval, flag, widget);
        this.owner = owner;
    }

    @Override
    protected void onTimer() {
        if (this.owner.visible) {
            this.owner.notifyState();
        }
    }
}
