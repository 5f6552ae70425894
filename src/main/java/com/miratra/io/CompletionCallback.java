package com.miratra.io;

public interface CompletionCallback {

	/**
	 * Cancels the running process.
	 */
	void cancel();
}
