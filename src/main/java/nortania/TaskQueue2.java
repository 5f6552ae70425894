package nortania;

import org.jetbrains.annotations.NotNull;

public interface TaskQueue2 {
    /**
     * Queues the given task for execution and cancels all remaining tasks, i.e.
     * the currently running tasks if {@link Task#canCancel(Task) cancelable},
     * and last scheduled task (if still scheduled for execution).
     */
    void submit( @NotNull Task task );

    /**
     * Cancels all tasks that can be canceled and have been scheduled previously.
     */
    void cancelAll();
}
