package nortania;

abstract class AsyncTask implements ViewerController {
    private ViewportState owner;
    protected TextViewer executor;
    private Runnable onFinished;
    protected long progress;
    protected long total;
    protected long length;
    protected int scale;

    protected abstract void doWork();

    protected AsyncTask() {
    }

    @Override
    public void startTracking(ViewportState owner, TextViewer executor, long length, Runnable onFinished) {
        synchronized (this) {
            this.owner = owner;
            this.executor = executor;
            this.onFinished = onFinished;
        }
    }

    @Override
    public void stop() {
        synchronized (this) {
            owner = null;
            executor = null;
            onFinished = null;
        }
    }

    @Override
    public void setScale(double heightScale, double widthScale) {
        scale = Math.max(1, NumericUtils.floorToInt(widthScale));
    }

    protected final void updateProgress(long done, long length) {
        progress = MathUtils.clampLong(0, done, this.length - length);
        finishStep();
    }

    protected final void finishStep() {
        doWork();
        publishProgress();
        onFinished.run();
    }

    protected final void publishProgress() {
        final long correction = length / 100000 + 1;
        int offset = (int)(progress / correction);
        int total = Math.max((int)(this.total / correction), 1);
        int length = (int)(this.length / correction);
        owner.setRangeWithOffset(offset, length, total);
    }

    protected final void runOnExecutor(final Runnable command) {
        final TextViewer w;
        synchronized (this) {
            if (executor == null) {
                return;
            }
            w = executor;
        }

        SwtThreads.asyncExecOnControl(command, w);
    }
}
