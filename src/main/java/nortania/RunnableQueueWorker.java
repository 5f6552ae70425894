/*
 * Runs the head runnable of its RunnableQueue, then asks the queue to start the next worker. It
 * passes the queue's throttle before reading the head and wraps the run in before and after
 * listener events. In a finally block it removes that runnable, opens the throttle under the
 * runnables lock, and calls startWorker.
 */
package nortania;

class RunnableQueueWorker implements NamedRunnable {
    final RunnableQueue queue;

    RunnableQueueWorker( RunnableQueue queue ) {
        this.queue = queue;
    }


    @Override
    public String describe() {
        return queue.name;
    }

    @Override
    public void run() {
        Runnable runnable = null;
        queue.throttle.passThrough();
        try {
            synchronized ( queue.runnables ) {
                if ( !queue.runnables.isEmpty() ) {
                    // The head is read but stays in the list while it runs; it is removed only in
                    // the finally block.
                    runnable = (Runnable) queue.runnables.get(0);
                } else {
                    RunnableQueue.log.info( "Empty queue" );
                }
            }

            if ( runnable != null ) {
                queue.listeners.fireBeforeRun( runnable );
                try {
                    runnable.run();
                } finally {
                    queue.listeners.fireAfterRun( runnable );
                }
            }
        } finally {
            synchronized ( queue.runnables ) {
                if ( runnable != null ) {
                    // The removal must succeed, and the assertion checks it.
                    Check.assertTrue( queue.runnables.remove( runnable ) );
                }

                queue.throttle.open();
            }

            queue.startWorker();
        }
    }
}
