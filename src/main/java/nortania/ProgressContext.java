/*
 * Single type for both cancellation checks and progress reporting, implemented by ProgressDialog.
 */
package nortania;

public interface ProgressContext extends CancelToken, ProgressReporter
{
}
