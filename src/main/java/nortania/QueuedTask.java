/*
 * Runs a Task for a TaskQueue, sharing the queue's lock, current, tasks, pending and executor
 * fields. A run goes ahead only if this is still the queue's current task. It then moves into
 * tasks while running and, however the task ends, removes itself and hands any pending runnable to
 * the executor. cancel sets the flag that the task receives.
 */
package nortania;

class QueuedTask implements NamedRunnable {
    final Task task;
    final TaskQueue queue;
    private final LatchingFlag cancelFlag;


    QueuedTask( TaskQueue queue, Task task ) {
        this.queue = queue;
        cancelFlag = LatchingFlag.create( true );
        this.task = task;
    }


    @Override
    public String describe() {
        return task.getName3();
    }

    @Override
    public void run() {
        synchronized ( queue.lock ) {
            // If another task replaced this as current before it started, this run does nothing.
            if ( queue.current != this ) {
                return;
            }

            queue.current = null;
            queue.tasks.add( this );
        }

        try {
            task.run( cancelFlag );
        } catch ( CancelledException e ) {
            synchronized ( queue.lock ) {
                queue.tasks.remove( this );

                if ( queue.pending != null ) {
                    queue.executor.execute( queue.pending );
                    queue.pending = null;
                }
            }

            return;
        } catch ( Throwable e ) {
            synchronized ( queue.lock ) {
                queue.tasks.remove( this );

                if ( queue.pending != null ) {
                    queue.executor.execute( queue.pending );
                    queue.pending = null;
                }
            }
            throw e;
        }

        synchronized ( queue.lock ) {
            queue.tasks.remove( this );
            if ( queue.pending != null ) {
                queue.executor.execute( queue.pending );
                queue.pending = null;
            }
        }
    }


    protected void cancel() {
        // Asserts that the task allows cancelling before setting the flag.
        Check.assertTrue( Task.canCancel( task ) );
        cancelFlag.markCancelled();
    }
}
