/*
 * Callbacks for an emptied queue and around each run.
 */
package nortania;

public interface RunnableQueueListener {
    void onEmpty();

    void beforeRun( Runnable runnable );

    void afterRun( Runnable runnable );
}
