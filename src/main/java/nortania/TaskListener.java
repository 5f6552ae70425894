/*
 * Callbacks that BackgroundRunner invokes through SwtThreads.syncExecWhile before and after each
 * submitted task runs.
 */
package nortania;

public interface TaskListener extends DisposeCheck {

	void onStart();

	void onEnd();
}
