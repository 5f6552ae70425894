package com.miratra.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import org.jetbrains.annotations.NotNull;

/**
 * Generates a Reader instance for arbitrary input streams.
 */
public interface ReaderFactory {
	/**
	 * Must return a Reader for in.
	 */
	@NotNull
	Reader createReader(@NotNull final InputStream in) throws IOException;
}
