package com.miratra.io;

import org.jetbrains.annotations.Nullable;

/**
 * Checked exception with a message and an optional cause.
 */
public class StreamException extends Exception {
    public StreamException(String message) {
        super(message);
	}

	public StreamException(Throwable cause) {
		super(cause.getMessage(), cause);
	}

	/**
	 * Constructs a new StreamException with the specified detail message and cause.
	 *
	 * @param message the detail message.
	 * @param cause   the cause (which is saved for later retrieval by the {@link #getCause()} method).
	 *                A null value is permitted, and indicates that the cause is nonexistent or unknown.
	 */
	public StreamException(String message, @Nullable StreamException cause) {
		super(message, cause);
	}
}
