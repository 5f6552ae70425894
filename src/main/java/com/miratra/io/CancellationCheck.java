package com.miratra.io;

/**
 * Optional callback that tells ProcessRunner when to cancel the operation.
 */
public interface CancellationCheck {
	/**
	 * Must return {true} if/when the operation should be cancelled.
	 *
	 * Called quite frequently, so implementations must be quick!
	 */
	boolean isStopped();
}
