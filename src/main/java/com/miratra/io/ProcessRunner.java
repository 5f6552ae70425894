/*
 * Runs an external command as a child process and returns its exit code. It can capture output,
 * feed stdin, cancel the run and kill the whole process tree. A runner is set up through its
 * setters. execute then applies the environment, resolves argv[0] against PATH and starts the
 * process. It hands stdout and stderr to StreamPumper tasks on the given executor, sharing one
 * semaphore whose permits it waits for after exit. A watcher callback or a polling stop-condition
 * task can kill the process tree and release that semaphore, after which execute throws
 * CancelledException2. runForOutput wraps execute to return stdout as UTF-8 text.
 */
package com.miratra.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import nortania.BooleanFlag;
import nortania.Check;
import nortania.CollectionUtils;
import nortania.Log2;
import nortania.Logger;
import nortania.Platform2;
import nortania.SystemProperties;
import nortania.TextUtil;
import nortania.ThreadUtil;

public class ProcessRunner {
	public static final Logger log = Log2.getLogger("q.exec");

	/**
	 * Caps the length of the command-line summary used to name the pump tasks in execute.
	 */
	private static final int gobblerMaxLength = SystemProperties
			.getInt("exec.gobbler.maxLength", 1, Integer.MAX_VALUE, 100);
	/**
	 * Incremented under the ProcessRunner.class lock in execute, so each run gets a distinct "#n"
	 * id.
	 */
	private static int processCounter;
	/**
	 * Read by the workingDir field initializer, so setDefaultWorkingDir affects only runners
	 * constructed afterwards.
	 */
	private static Path defaultWorkingDir;

	private final String[] command;
	private final Executor executor;
	private @Nullable Path workingDir = defaultWorkingDir;
	/**
	 * When null, applyEnvironment substitutes a default that only acts on Windows.
	 */
	private @Nullable Consumer environmentModifier;
	private @Nullable CancellableCopier stdoutSink;
	private @Nullable CancellableCopier stderrSink;
	private @Nullable InputStream stdinStream;
	private @Nullable ProcessWatcher watcher;
	private @Nullable CancellationCheck stopCondition;
	/**
	 * Picks a buffer size of 1 instead of 1024 for the stdin copier.
	 */
	private boolean useSmallBuffer;

	/**
	 * An absolute argv0 must be a regular file, and an argv0 that PathUtils cannot turn into a
	 * path is rejected. A relative one is looked up on the PATH of the builder's environment, so
	 * the environment must be applied first. When found, command[0] is overwritten in place, e.g.
	 * "ls" with PATH "/usr/bin:/bin" becomes "/usr/bin/ls". When not found, it is left as given.
	 */
	public static void resolveCommand(String[] command, ProcessBuilder builder) throws StreamException {
		String argv0 = command[0];

		boolean searchViaPath = false;
		Path argv0Path = PathUtils.toPathOrNull(argv0);
		if (argv0Path != null) {
			if (argv0Path.isAbsolute()) {
				if (!PathUtils.isRegularFile(argv0Path)) {
					throw new StreamException("The executable '" + argv0 + "' does not exist.");
				}
			} else {
				searchViaPath = true;
			}
		} else {
			throw new StreamException("The executable '" + argv0 + "' does not exist.");
		}

		if (searchViaPath) {
			Path resolvedArgv0 = findExecutable(argv0Path.toString(), builder.environment());

			if (resolvedArgv0 != null) {
				String title = PathUtils.getAbsolutePathString(resolvedArgv0);
				command[0] = title;
				log.debug("replacing command '" + argv0Path.toString() + "' by '" + title + "'");
			}
		}

		builder.command(command);
	}

	public static void setDefaultWorkingDir(final @NotNull Path defaultWorkingDir1) {
		defaultWorkingDir = defaultWorkingDir1;
	}

	/**
	 * Every element must be a String, or toArray into a String[] throws ArrayStoreException.
	 */
	public ProcessRunner(final @NotNull List commandLine, final @NotNull Executor executor1) {
		Check.assertTrue(commandLine.size() > 0);
		command = (String[]) commandLine.toArray(new String[0]);
		executor = executor1;
	}

	public void setWorkingDir(final @Nullable Path workingDir1) {
		workingDir = workingDir1;
	}

	/**
	 * A null stream clears the sink, and execute then discards the child's stdout.
	 */
	public void setStdout(final @Nullable OutputStream stdout) {
		setStdoutSink(stdout != null ? new CancellableOutputCopier(stdout) : null);
	}

	public void setStdoutSink(final @Nullable CancellableCopier sink) {
		stdoutSink = sink;
	}

	public void setStderr(final @Nullable OutputStream stderr) {
		setStderrSink(stderr != null ? new CancellableOutputCopier(stderr) : null);
	}

	public void setStderrSink(final @Nullable CancellableCopier sink) {
		stderrSink = sink;
	}

	public void setStopCondition(final @Nullable CancellationCheck stopCondition1) {
		stopCondition = stopCondition1;
	}

	/**
	 * Replaces any stdout sink with an in-memory buffer. A nonzero exit code or a StreamException
	 * yields a StreamException naming the command, with the exception as cause. If execute threw,
	 * the reported code stays 0.
	 */
	public String runForOutput() throws StreamException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		setStdout(out);

		StreamException gex = null;
		int exitCode = 0;
		try {
			exitCode = execute();
		} catch (final StreamException ex) {
			gex = ex;
		}

		if (exitCode != 0 || gex != null) {
			StringBuilder desc = new StringBuilder();

			for (String arg : command) {
				desc.append(" ").append(arg);
			}

			throw new StreamException(desc.toString() + " failed with error code " + exitCode + ".", gex);
		}

		byte[] bytes = out.toByteArray();
		return new String(bytes, StandardCharsets.UTF_8);
	}

	public int execute() throws StreamException {
		ProcessBuilder builder = new ProcessBuilder();

		// The working directory is checked before anything is started.
		if (workingDir != null && !Files.isDirectory(workingDir)) {
			throw new StreamException(
					"The working directory '" + PathUtils.getAbsolutePathString(workingDir) + "' does not exist.");
		}
		if (workingDir != null) {
			builder.directory(workingDir.toFile());
		}

		// The environment is set before resolveCommand, because its PATH lookup reads
		// builder.environment().
		applyEnvironment(environmentModifier, builder);
		resolveCommand(command, builder);

		String id;
		synchronized (ProcessRunner.class) {
			id = "#" + processCounter++;
		}

		// With the log closed the full command line is kept. Otherwise it is cut to
		// gobblerMaxLength, e.g. a 250-character line becomes its first 100 characters by default.
		final String commandLine = EncodingWriters.describeCommand(builder, log, id);
		final String commandSummary =
				id + " " + commandLine.substring(0, log.isClosed() ? commandLine.length()
						: Math.min(commandLine.length(), gobblerMaxLength));

		// With no sink the stream is discarded, so the child cannot block on an unread pipe.
		if (stdoutSink == null) {
			builder.redirectOutput(ProcessBuilder.Redirect.DISCARD);
		}
		if (stderrSink == null) {
			builder.redirectError(ProcessBuilder.Redirect.DISCARD);
		}
		Process process;
		try {
			process = builder.start();
		} catch (IOException ex) {
			throw new StreamException(ex);
		}

		// Starts with zero permits. The stdout and stderr pumps receive it, and the cancel paths
		// release 2 so that a pending acquire can return.
		final Semaphore gobblersFinished = new Semaphore(0);

		InputStream stdout = process.getInputStream();
		InputStream stderr = process.getErrorStream();
		OutputStream stdin = process.getOutputStream();

		final StreamPumper stdoutPump = stdoutSink != null ? StreamPumper.start("stdout-" + commandSummary,
				wrapWithWatcher(stdout, watcher), stdoutSink,
				gobblersFinished, false, executor) : null;
		final StreamPumper stderrPump = stderrSink != null ? StreamPumper.start("stderr-" + commandSummary,
				wrapWithWatcher(stderr, watcher), stderrSink, gobblersFinished,
				false, executor) : null;

		// The stdin pump gets no semaphore, so it is not counted in the wait below.
		final StreamPumper stdinPump = stdinStream != null ? StreamPumper.start("stdin-" + commandSummary, stdinStream,
				new ClosingStreamCopier(stdin, useSmallBuffer ? 1 : 1024), null, true, executor) : null;
		// Closing stdin at once gives the child end-of-input when there is nothing to feed.
		if (stdinStream == null) {
			EncodingWriters.closeQuietly(stdin);
		}

		final BooleanFlag cancelled = new BooleanFlag();

		if (watcher != null) {
			// On a watcher callback the run is marked cancelled, the tree is killed, and the
			// waiting code is unblocked.
			watcher.start(List.of(command), workingDir, () -> {
				cancelled.getAndSet(true);
				killProcess(process, commandLine, workingDir);
				gobblersFinished.release(2);
			});
		}

		BooleanFlag processFinished = new BooleanFlag();
		if (stopCondition != null) {
			// Polls every 0.1 seconds until processFinished is set. If the stop condition trips
			// first, it kills the tree just like the watcher path.
			executor.execute(() -> {
				while (!processFinished.getValueSync()) {
					if (stopCondition.isStopped()) {
						cancelled.getAndSet(true);
						killProcess(process, commandLine, workingDir);
						gobblersFinished.release(2);
						return;
					}
					ThreadUtil.sleepSeconds(.1);
				}
			});
		}

		int exitCode;
		try {
			log.debug("waiting for process");
			exitCode = process.waitFor();
			log.debug("return code: " + exitCode);
			// Setting this ends the polling task.
			processFinished.getAndSet(true);

			// Closing stdin after exit lets the stdin pump's copy finish.
			EncodingWriters.closeQuietly(stdin);

			boolean forceClose = false;
			log.debug("waiting for gobblers for 60 seconds...");
			int count = 0;
			if (stdoutPump != null) {
				count += 1;
			}
			if (stderrPump != null) {
				count += 1;
			}
			// Waits up to 60 seconds for one permit per active pump. With no pumps the wait is
			// skipped.
			if (count > 0 && !gobblersFinished.tryAcquire(count, 60, TimeUnit.SECONDS)) {
				log.warn("force-closing gobblers");
				forceClose = true;
			}
			// Pumps are cancelled and the child's streams closed whether or not they finished in
			// time.
			StreamPumper.cancel(stdoutPump);
			StreamPumper.cancel(stderrPump);
			EncodingWriters.closeQuietly((Closeable) stdout);
			EncodingWriters.closeQuietly((Closeable) stderr);
			// After a timeout a second 60-second wait follows, and if that also fails the process
			// tree is killed.
			if (forceClose) {
				log.debug("waiting for gobblers for further 60 seconds...");
				if (!gobblersFinished.tryAcquire(2, 60, TimeUnit.SECONDS)) {
					log.warn("gobblers still waiting - killing process");
					killProcess(process, commandLine, workingDir);
				}
			}
			log.debug("command finished: " + commandLine);
		} catch (final InterruptedException | IllegalThreadStateException ex) {
			throw new StreamException(ex);
		} finally {
			// Runs on every path, including interruption, so the sinks stop copying.
			if (stdoutSink != null) {
				stdoutSink.cancel();
			}
			if (stderrSink != null) {
				stderrSink.cancel();
			}
		}

		// Cancellation takes precedence over the exit code and any pump failure.
		if (cancelled.getValueSync()) {
			log.info("Cancelled.");
			throw new CancelledException2();
		}

		// Pump failures are rethrown in the order stdout, stderr, stdin, so the first failing one
		// wins.
		StreamPumper.throwIfFailed(stdoutPump);
		StreamPumper.throwIfFailed(stderrPump);
		StreamPumper.throwIfFailed(stdinPump);

		return exitCode;
	}

	/**
	 * The default modifier replaces the inherited environment only on Windows and leaves it
	 * untouched elsewhere.
	 */
	private static void applyEnvironment(@Nullable Consumer environmentModifier1, ProcessBuilder builder) {
		if (environmentModifier1 == null) {
			environmentModifier1 = (Consumer<Map>) (Map environment) -> {
				if (Platform2.isWindows()) {
					// On Windows, replace the inherited environment by the user's environment block:
					CollectionUtils.replaceMapContents(environment, QEnvAccess.readUserEnvironment(false));
				}
			};
		}

		Map<String, String> environment = builder.environment();
		environmentModifier1.accept(environment);
	}

	private static void killProcess(Process process, String commandLine, @Nullable Path workingDir) {
		log.info("killing '" + commandLine + "' ('" + workingDir + "') [destroy]");
		killTree(process.toHandle());
	}

	/**
	 * Descendants are killed before the root is destroyed. A failure on one child is logged and
	 * does not stop the others. If descendants() throws, the root is left alive.
	 */
	private static void killTree(ProcessHandle root) {
		Stream<ProcessHandle> children;
		try {
			children = root.descendants();
		} catch (RuntimeException e) {
			log.error("failed to destroy process " + root, e);
			return;
		}
		children.forEach(child -> {
			try {
				child.info().commandLine().ifPresent(cmd -> log.info("killing '" + cmd + "' [destroy]"));
				killTree(child);
			} catch (RuntimeException ex) {
				log.error("failed to kill child " + child);
			}
		});
		try {
			root.destroy();
		} catch (IllegalStateException e) {
			log.error("failed to destroy process " + root, e);
		}
	}

	/**
	 * Tries each PATH entry in order and returns the first regular, executable file. On Windows, a
	 * name not ending in ".exe" is also tried with the sibling that PathUtils derives with ".exe".
	 * Entries that PathUtils cannot join are skipped, and null means no match.
	 */
	private static @Nullable Path findExecutable(@NotNull String executable, Map environment) {
		String path = findPathVariable(environment);
		if (path == null) {
			return null;
		}

		for (String pathEntry : (Iterable<String>) TextUtil.tokenize(path, File.pathSeparator)) {
			Path entryPath = PathUtils.joinPathOrNull(pathEntry, executable);
			if (entryPath == null) {
				continue;
			}

			if (PathUtils.isRegularFile(entryPath) && entryPath.toFile().canExecute()) {
				return entryPath;
			}

			if (Platform2.isWindows() && !entryPath.toString().endsWith(".exe")) {
				entryPath = PathUtils.resolvePrefixedSibling(entryPath, ".exe");
				if (PathUtils.isRegularFile(entryPath) && entryPath.toFile().canExecute()) {
					return entryPath;
				}
			}
		}

		return null;
	}

	/**
	 * Off Windows only the exact key "PATH" is used. On Windows "Path" is tried first, then the
	 * first key equal to "path" ignoring case, in keySet iteration order.
	 */
	private static @Nullable String findPathVariable(Map environment) {
		if (!Platform2.isWindows()) {
			return (String) environment.get("PATH");
		}

		// Windows has it scrambled:
		String value = (String) environment.get("Path");
		if (value != null) {
			return value;
		}

		Set<String> iter = environment.keySet();
		for (String key : iter) {
			if ("path".equalsIgnoreCase(key)) {
				return (String) environment.get(key);
			}
		}

		return null;
	}

	/**
	 * Without a watcher the stream is returned unwrapped.
	 */
	private static InputStream wrapWithWatcher(InputStream in, @Nullable ProcessWatcher watcher) {
		if (watcher == null) {
			return in;
		}

		return new WatchedInputStream(in, watcher);
	}
}
