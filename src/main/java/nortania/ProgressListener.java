/*
 * Cancellation token that is also told when a task finishes; NONE does nothing.
 */
package nortania;

public interface ProgressListener extends CancelToken
{
	ProgressListener NONE = new NoOpProgressListener();

	void onFinished();
}
