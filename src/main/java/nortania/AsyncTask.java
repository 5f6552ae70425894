/*
 * Base for background viewer tasks: startTracking binds the viewport owner, the viewer and a
 * completion callback under the object lock, and stop clears them. A subclass reaches its doWork
 * through updateProgress or finishStep. After doWork runs, the scaled position is reported to the
 * owner and the callback runs.
 */
package nortania;

abstract class AsyncTask implements ViewerController {
    private ViewportState owner;
    protected TextViewer viewer;
    private Runnable onFinished;
    protected long position;
    protected long visibleSpan;
    protected long length;
    protected int visibleLines;

    protected abstract void doWork();

    protected AsyncTask() {
    }

    @Override
    public void startTracking(ViewportState owner, TextViewer executor, long length, Runnable onFinished) {
        synchronized (this) {
            this.owner = owner;
            this.viewer = executor;
            this.onFinished = onFinished;
        }
    }

    @Override
    public void stop() {
        synchronized (this) {
            owner = null;
            viewer = null;
            onFinished = null;
        }
    }

    @Override
    public void setScale(double heightScale, double widthScale) {
        // The visible line count is the floored width scale and never drops below one, so a scale
        // of 0.4 still gives 1 line.
        visibleLines = Math.max(1, NumericUtils.floorToInt(widthScale));
    }

    protected final void updateProgress(long done, long length) {
        position = MathUtils.clampLong(0, done, this.length - length);
        finishStep();
    }

    protected final void finishStep() {
        doWork();
        publishProgress();
        onFinished.run();
    }

    protected final void publishProgress() {
        // Dividing by this factor keeps every value within an int: a length of 1,000,000 gives
        // correction 11, so position 550,000 maps to offset 50,000.
        final long correction = length / 100000 + 1;
        int offset = (int)(position / correction);
        int total = Math.max((int)(visibleSpan / correction), 1);
        int length = (int)(this.length / correction);
        owner.setRangeWithOffset(offset, length, total);
    }

    protected final void runOnExecutor(final Runnable command) {
        final TextViewer w;
        // The viewer is copied under the lock so that a concurrent stop cannot null it between the
        // check and the dispatch.
        synchronized (this) {
            if (viewer == null) {
                return;
            }
            w = viewer;
        }

        SwtThreads.asyncExecOnControl(command, w);
    }
}
