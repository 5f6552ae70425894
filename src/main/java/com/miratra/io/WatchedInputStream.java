/*
 * Input stream decorator that notifies a ProcessWatcher after every read call that returned data,
 * so the watcher can follow a process's output activity. End of stream (-1) does not notify.
 */
package com.miratra.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

import nortania.BugException;

class WatchedInputStream extends FilterInputStream {
	final ProcessWatcher watcher;

	WatchedInputStream(InputStream in, ProcessWatcher watcher1) {
		super(in);
		watcher = watcher1;
	}

	public long skip(long n) {
		throw new BugException("not implemented");
	}

	public int read() throws IOException {
		int b = super.read();
		if (b == -1) {
			return b;
		}
		// The notification carries no count; each successful call counts once, whether it read one
		// byte or many.
		watcher.onBytesRead();
		return b;
	}

	public int read(@NotNull byte[] b) throws IOException {
		int n = super.read(b);
		if (n == -1) {
			return n;
		}
		watcher.onBytesRead();
		return n;
	}

	public int read(@NotNull byte[] b, int off, int len) throws IOException {
		int n = super.read(b, off, len);
		if (n == -1) {
			return n;
		}
		watcher.onBytesRead();
		return n;
	}
}
