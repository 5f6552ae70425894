/*
 * Keeps RunnableQueueListener instances in the order they were added and forwards each event to
 * each of them on the calling thread. A listener added twice is notified twice. An exception from
 * one listener propagates and skips those after it.
 */
package nortania;

import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

final class RunnableQueueListeners {
    /**
     * Raw list; elements are cast to RunnableQueueListener when each event fires.
     */
    private final List listeners = new LinkedList();


    public RunnableQueueListeners() {
    }


    public void add( @NotNull RunnableQueueListener listener ) {
        listeners.add( listener );
    }


    public void fireEmpty() {
        for ( Object listener1 : listeners ) {
            final RunnableQueueListener listener = (RunnableQueueListener) listener1;
            listener.onEmpty();
        }
    }

    public void fireBeforeRun( @NotNull Runnable runnable ) {
        for ( Object listener1 : listeners ) {
            final RunnableQueueListener listener = (RunnableQueueListener) listener1;
            listener.beforeRun( runnable );
        }
    }

    /**
     * RunnableQueueWorker calls this in a finally block, so it fires even when the runnable threw.
     */
    public void fireAfterRun( @NotNull Runnable runnable ) {
        for ( Object listener1 : listeners ) {
            final RunnableQueueListener listener = (RunnableQueueListener) listener1;
            listener.afterRun( runnable );
        }
    }
}
