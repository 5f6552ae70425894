package com.miratra.io;

/**
 * Getter interface for a cancellation signal.
 */
public interface StopSignal {
	/**
	 * Must return true if/when the operation should be cancelled.
	 *
	 * Called quite frequently, so implementations must be quick!
	 */
	boolean isStopped();
}
