/*
 * Wraps a character stream so that reads abort with CancelledException once a stop signal fires.
 * The signal is polled only on every thousandth read call, which keeps the check cheap.
 */
package com.miratra.io;

import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Wrapper around a Reader that performs polling on a StopSignal and throw CancelledException when
 * triggered.
 */
public final class CancellableReader extends FilterReader {
	private final StopSignal stopSignal;
	private int readCount;

	@NotNull
	public static Reader wrap(@NotNull final Reader in, @Nullable StopSignal stopSignal1) {
		Reader reader;
		// With no signal there is nothing to poll, so the original reader is returned unwrapped.
		if (stopSignal1 != null) {
			reader = new CancellableReader(in, stopSignal1);
		} else {
			reader = in;
		}
		return reader;
	}

	private CancellableReader(@NotNull final Reader in, @NotNull StopSignal stopSignal1) {
		super(in);
		stopSignal = stopSignal1;
	}

	public int read() throws IOException {
		checkCancelled();
		return super.read();
	}

	public int read(char[] cbuf, final int off, final int len) throws IOException {
		checkCancelled();
		return super.read(cbuf, off, len);
	}

	private void checkCancelled() throws CancelledException {
		// readCount starts at 0, so the first read always checks. Later checks happen on calls
		// 1001, 2001 and so on, so a stop can go unnoticed for up to 999 reads.
		if ((readCount++) % 1000 == 0 && stopSignal.isStopped()) {
			throw new CancelledException();
		}
	}
}
