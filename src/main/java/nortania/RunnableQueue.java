package nortania;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A queue of runnables which can be processed by SWT thread, thread pool or any other Executor.
 */
public class RunnableQueue {
    static final Logger log = Log2.getLogger( "q.runnableQueue" );

    final String name;

    /**
     * Contains the Runnables that should be run.
     */
    final List runnables = new ArrayList();
    final RunnableQueueListeners listeners = new RunnableQueueListeners();
    final Gate throttle = new Gate( true );
    @NotNull
    private final Executor executor;
    private boolean disposed;


    public RunnableQueue( @NotNull Executor executor ) {
        this( executor, null );
    }

    public RunnableQueue( @NotNull Executor executor, @Nullable RunnableQueueListener listener ) {
        this( executor, listener, "RunnableQueue" );
    }

    public RunnableQueue( @NotNull Executor executor, @Nullable RunnableQueueListener listener, String name ) {
        this.executor = executor;
        this.name = name;
        if ( listener != null ) {
            listeners.add( listener );
        }
    }


    public boolean isEmpty() {
        synchronized ( runnables ) {
            return runnables.isEmpty();
        }
    }

    /**
     * Adds a runnable to the queue.
     */
    public void post( final Runnable runnable ) {
        enqueueUnique( runnable, false );
    }

    public void enqueue( @NotNull Runnable runnable, boolean unique, boolean ignoreIfDisposed ) {
        synchronized ( runnables ) {
            if ( disposed ) {
                if ( ignoreIfDisposed ) return;

                throw new BugException( "already disposed" );
            }

            log.debug( "Adding runnable " + runnable + "." );
            if ( unique && runnables.contains( runnable ) ) {
                log.debug( " Ignoring runnable " + runnable );
                return;
            }

            runnables.add( runnable );
        }

        startWorker();
    }

    public void addListener( @NotNull RunnableQueueListener listener ) {
        listeners.add( listener );
    }

    /**
     * Adds a runnable to the queue; if {@code unique} is set, only if it is not already added.
     */
    private void enqueueUnique( Runnable runnable, boolean unique ) {
        enqueue( runnable, unique, false );
    }

    /**
     * Actually starts a worker thread which is responsible for invoking the runnables in the queue. However, if there
     * is already a worker thread running, this method returns immediately.
     * <p>
     * If there is nothing to do, the listeners are notified that the queue is empty (and the method returns immediately).
     */
    final void startWorker() {
        boolean empty = false;
        boolean openWorkers = false;

        synchronized ( runnables ) {
            if ( runnables.isEmpty() ) {
                empty = true;
            } else if ( !throttle.isOpen() ) {
                openWorkers = true;
            }
        }

        if ( empty ) {
            listeners.fireEmpty();
            return;
        }

        if ( openWorkers ) {
            log.info( "Avoid starting a new QThreadPoolRunnable" );
            return;
        }

        executor.execute( new RunnableQueueWorker( this ) );
    }
}
