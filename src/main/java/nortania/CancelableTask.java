package nortania;

/**
 * Marks a {@link Task} subclass that shall be cancelled by {@link TaskQueue2} or not.
 * <p>
 * If not a {@link CancelableTask}, {@link TaskQueue2} will treat {@link Task} as cancelable.
 */
public interface CancelableTask extends Task {
    boolean isCancelable();
}
