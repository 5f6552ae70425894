/*
 * Widget timer whose every tick asks the owning RateLimitedRunner to run its pending task, if it
 * holds one.
 */
package nortania;

import org.eclipse.swt.widgets.Widget;

class RateLimitedTimer extends WidgetTimer {
    final RateLimitedRunner owner;

    RateLimitedTimer(RateLimitedRunner owner, int interval, boolean flag, Widget widget) {
        super(interval, flag, widget);
        this.owner = owner;
    }

    @Override
    protected void onTimer() {
        owner.flushPending();
    }
}
