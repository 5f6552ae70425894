package com.miratra.io;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ProcessWatcher {
	/**
	 * Called after the process has been started, with its command, working directory and the
	 * callback that cancels it.
	 */
	void start(@NotNull List arguments, @Nullable Path workDir,
			@NotNull CompletionCallback callback);

	/**
	 * Called after each successful read from the process output.
	 */
	void onBytesRead();
}
