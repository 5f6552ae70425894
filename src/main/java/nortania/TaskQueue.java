package nortania;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * Queue of tasks.
 */
public final class TaskQueue implements TaskQueue2 {
    final Object lock = new Object();
    final Set tasks = new HashSet();
    final Executor executor;
    private final int maxTasks;
    QueuedTask current;
    QueuedTask pending;


    /**
     * Shortcut ctor. Delegates to {@link #TaskQueue(Executor, int)} with {@code maxTasks == MAX_VALUE}.
     *
     * @param executor
     *          Executor to use; must remain valid for as long as this TaskQueue exists.
     */
    public TaskQueue( @NotNull Executor executor ) {
        this( executor, Integer.MAX_VALUE );
    }

    /**
     * @param executor
     *          Executor to use; must remain valid for as long as this {@link TaskQueue} exists.
     * @param maxTasks
     *          Number of threads to allow currently running in parallel.
     */
    public TaskQueue( @NotNull Executor executor, int maxTasks ) {
        this.executor = executor;
        this.maxTasks = maxTasks;
    }


    @Override
    public void submit( @NotNull Task task ) {
        final QueuedTask posted;
        synchronized ( lock ) {
            cancelPending();

            current = posted = new QueuedTask( this, task );
            if ( tasks.size() > maxTasks ) {
                pending = posted;
                return;
            }
        }

        executor.execute( posted );
    }

    @Override
    public void cancelAll() {
        synchronized ( lock ) {
            cancelPending();
        }
    }

    private void cancelPending() {
        for ( final QueuedTask task : new ArrayList<QueuedTask>( tasks ) ) {
            if ( Task.canCancel( task.task ) ) {
                task.cancel();
            }
        }

        pending = null;
    }
}
