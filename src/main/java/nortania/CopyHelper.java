/*
 * Copies local files, symbolic links and whole selections into a CopyTarget. copyAll builds a
 * FileTreeWalker over the selected paths and reports the file and directory counts to the target.
 * It then walks the tree with a CopyVisitor, which calls copyEntry for each file. copyEntry either
 * recreates a link, hands the path to a FileStreamCopier, or opens a stream for the target.
 * copyStream pumps bytes into a FileSink, checking for cancellation before each chunk and
 * reporting progress after it.
 */
package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers to copy files into a {@code CopyTarget}.
 */
public final class CopyHelper {
	private static final Logger LOG = Log2.getLogger("copy.helper");

	/**
	 * Copies a stream to the target path with progress and cancellation support.
	 */
	public static void copyStream(@NotNull InputStream source, long expectedSize, @NotNull Path path, @NotNull FileSink output, @NotNull ProgressReporter progressReporter, @NotNull CancelToken cancelToken) throws IOException {
		if (source == null)
			throwNullArgument(0);
		if (path == null)
			throwNullArgument(1);
		if (output == null)
			throwNullArgument(2);
		if (progressReporter == null)
			throwNullArgument(3);
		if (cancelToken == null)
			throwNullArgument(4);

		// Stays true until the loop finishes normally, so an exception or a cancellation leaves
		// the finally block to discard the partial output.
		boolean failed = true;
		try (OutputStream os = output.openOutputStream(path)) {
			// A 1 MiB (1,048,576 byte) buffer is reused for every read.
			byte[] buff = new byte[1 << 20];
			long written = 0;
			int read = source.read(buff);
			// The loop ends when read returns -1 at end of stream, and cancellation is checked
			// before each chunk is written.
			while (read > 0) {
				if (cancelToken.isCancelled()) {
					output.discard(path);
					throw new FileAccessException();
				}

				os.write(buff, 0, read);
				written += read;
				// copyEntry uses -1 for an unknown size, so progress is reported only for a known
				// size above 1. If a 1000-byte estimate turns out to be 1200 bytes, the clamp
				// still reports 1000 of 1000.
				if (expectedSize > 1)
					progressReporter.setProgress(Math.min(expectedSize, written), expectedSize);
				read = source.read(buff);
			}

			failed = false;
		} finally {
			if (failed)
				output.discard(path);
		}
	}

	/**
	 * Copies a filesystem entry to the provided target.
	 */
	public static OperationResult copyEntry(Path localPath, FsPath path, @Nullable FileAttributeSnapshot attributes, CopyTarget target, FileOperationListener listener) {
		// Links are recreated as links on the target rather than followed, and a false result from
		// copyLink aborts the operation.
		if (Files.isSymbolicLink(localPath)) {
			Path symlink;
			try {
				symlink = Files.readSymbolicLink(localPath);
			} catch (IOException ex) {
				PathFileSystem.LOG.warn("Could not read " + localPath, ex);
				// When the link cannot be read, the listener is asked what to do: a true answer
				// yields SKIP and a false answer yields ABORT.
				return listener.askRetry(localPath, ex) ? OperationResult.SKIP : OperationResult.ABORT;
			}

			return target.copyLink(path, symlink, attributes, localPath) ? OperationResult.OK : OperationResult.ABORT;
		} else {
			// -1 marks a size that is not known.
			long expectedSize = attributes != null ? attributes.size() : -1;
			// Targets that can read the file themselves are given the path instead of an opened
			// stream.
			if (target instanceof FileStreamCopier)
				return ((FileStreamCopier) target).copyFile(localPath, path, localPath, expectedSize, attributes);

			// try-with-resources closes the stream once the target has consumed it.
			try (InputStream source = Files.newInputStream(localPath)) {
				return target.copyStream(source, path, localPath, expectedSize, attributes);
			} catch (IOException ex) {
				PathFileSystem.LOG.warn("Could not read " + localPath, ex);
				return listener.askRetry(localPath, ex) ? OperationResult.SKIP : OperationResult.ABORT;
			}
		}
	}

	/**
	 * Copies all top-level paths to the provided target.
	 */
	public static boolean copyAll(Set paths, @Nullable FsPath path, CopyTarget target, CancelToken cancelToken, FileOperationListener listener) {
		return copyAll(paths, path, target, (FileDeleter) null, cancelToken, listener);
	}

	/**
	 * Copies all top-level paths to the provided target and optionally deletes moved sources.
	 */
	public static boolean copyAll(Set paths, @Nullable FsPath path, CopyTarget target, FileSink deleteSink, CancelToken cancelToken, FileOperationListener listener) {
		return copyAll(paths, path, target, new FileDeleter(deleteSink), cancelToken, listener);
	}

	private static boolean copyAll(Set paths, @Nullable FsPath path, CopyTarget target, @Nullable FileDeleter deleter, CancelToken cancelToken, FileOperationListener listener) {
		LOG.info("Searching files to copy");
		// A null walker makes the copy report failure without touching the target.
		FileTreeWalker fileTree = FileTreeWalker.create(paths, cancelToken, false, false);
		if (fileTree == null)
			return false;

		// The counts reach the target before any entry is visited.
		target.onProgress(fileTree.countFiles(), fileTree.countDirectories());
		return fileTree.walk(new CopyVisitor(path, target, listener, deleter), cancelToken);
	}

	private static void throwNullArgument(int argumentIndex) {
		throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", argumentIndex == 4 ? "5"
				: argumentIndex == 3 ? "4" : argumentIndex == 2 ? "3" : argumentIndex == 1 ? "2" : "0"));
	}
}
