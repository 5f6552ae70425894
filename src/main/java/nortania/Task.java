package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Interface that is meant to be implemented by classes that are wrappers around tasks
 * for submitting them to {@link TaskQueue2 task queue}.
 */
public interface Task {
    String getName3();

    /**
     * Runs the task.
     * If invoked by a {@link TaskQueue2}, the given {@link CancelToken} will be cancelled
     * as soon as this task is either replaced in the {@link TaskQueue2} by another task
     * or as soon as {@link TaskQueue2} is canceled.
     */
    void run( @NotNull CancelToken cancelToken ) throws CancelledException;


    static boolean canCancel( Task task ) {
        return !( task instanceof CancelableTask ) || ( (CancelableTask) task ).isCancelable();
    }
}
