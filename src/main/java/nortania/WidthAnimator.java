/*
 * Shrinks the notification panel's width over two seconds and then dismisses the item, rerunning
 * itself every 10 ms while the panel still shows that item.
 */
package nortania;

import org.eclipse.swt.graphics.Point;

class WidthAnimator implements Runnable {
    private final long durationMs;
    /**
     * Zero until the first run, which records the start time and size instead of resizing.
     */
    private long startTime;
    private Point startSize;
    final Notification item;
    final NotificationPanel panel;

    WidthAnimator(NotificationPanel panel, Notification item) {
        this.panel = panel;
        this.item = item;
        this.durationMs = 2000;
    }

    @Override
    public void run() {
        // Each early return ends the animation, since only the final line schedules another tick.
        if (panel.current != item || item.getPriority() == 0) {
            return;
        }
        if (panel.container.isDisposed() || !panel.container.isVisible()) {
            return;
        }
        Point dimSize = SizeUtils.getVisibleSize(panel.container);
        if (dimSize == null) {
            return;
        }
        long timeMs = System.currentTimeMillis();
        if (startTime == 0L) {
            startTime = timeMs;
            startSize = dimSize;
        } else {
            long fromStart = timeMs - startTime;
            if (fromStart > durationMs) {
                // After 2000 ms the item is dismissed with false and no further tick is scheduled.
                item.dismissWith(false);
                return;
            }
            int targetWidth = startSize.x;
            // Width follows 1 - t² of the start width, e.g. after 1000 ms t is 0.5 and a 400-pixel
            // panel becomes 300 pixels.
            double x = ((double) fromStart) / durationMs;
            double y = 1 - (x * x);
            targetWidth = (int) Math.round(y * targetWidth);
            if (targetWidth != startSize.x) {
                SizeUtils.setSize(panel.container, new Point(targetWidth, dimSize.y));
                panel.container.requestLayout();
            }
        }
        SwtThreads.timerExec(10, this);
    }
}
