/*
 * Hands each submitted task to a queue built on the given executor, wrapped so the listener is
 * told onStart before the task and onEnd after it, through SwtThreads. A task that finishes passes
 * its EdtRunnable, if not null, to the result sink. A CancelledException yields no result, and the
 * progress controller is reset in every outcome.
 */
package nortania;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

public final class BackgroundRunner implements TaskSubmitter {
    private final RunnableQueue worker;
    private final TaskListener listener;
    private final EdtScheduler resultSink;
    private final ProgressController context;

    public BackgroundRunner(@NotNull ProgressController context, @NotNull TaskListener listener, @NotNull EdtScheduler resultSink, @NotNull Executor executor) {
        this.context = context;
        this.listener = listener;
        this.resultSink = resultSink;
        this.worker = new RunnableQueue(executor);
    }

    @Override
    public void submit(@NotNull final BackgroundTask task) {
        // The finally keeps onEnd paired with onStart even when the task throws, cancellation
        // included.
        final BackgroundTask wrapped = (reporter, cancelToken) -> {
            notifyStart();
            try {
                return task.run(reporter, cancelToken);
            } finally {
                notifyEnd();
            }
        };

        this.worker.post(() -> {
            EdtRunnable result = null;
            try {
                result = wrapped.run(context.getView(), context);
            } catch (final CancelledException ignored) {
            } finally {
                // Runs before the null check, so the controller is reset even when any other
                // exception escapes.
                context.reset();
            }

            if (result != null) {
                this.resultSink.schedule(result);
            }
        });
    }

    public boolean isIdle() {
        return this.worker.isEmpty();
    }

    private void notifyStart() {
        SwtThreads.syncExecWhile(() -> BackgroundRunner.this.listener.onStart(), this.listener);
    }

    private void notifyEnd() {
        SwtThreads.syncExecWhile(() -> BackgroundRunner.this.listener.onEnd(), this.listener);
    }
}
