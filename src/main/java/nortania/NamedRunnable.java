package nortania;

/**
 * A runnable that describes itself by a name, e.g. for queued tasks and queue workers.
 */
public interface NamedRunnable extends Runnable, Describable {
}
