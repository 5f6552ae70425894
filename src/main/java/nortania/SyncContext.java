/*
 * Threaded display context that also provides the focus policy.
 */
package nortania;

public interface SyncContext extends ThreadedDisplayContext {

	FocusPolicyProvider getFocusPolicy();

}
