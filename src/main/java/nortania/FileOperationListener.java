package nortania;

import java.io.IOException;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Callback surface reporting copy, move, delete and validation outcomes.
 */
public interface FileOperationListener extends MoveCallback {
	/**
	 * Asks whether an existing target may be overwritten.
	 */
	boolean confirmOverwrite(@Nullable Path source, Path target);

	boolean ignoreReadError(Path path, IOException ex);

	/**
	 * Resolves a conflict when the target path already exists.
	 */
	@NotNull
	OperationResult resolveConflict(@Nullable Path existingTarget, @NotNull Path requestedTarget);

	/**
	 * Handles a failed filesystem operation and returns the next action.
	 */
	@NotNull
	OperationResult handleFailure(@NotNull Path path, @NotNull IOException ex);

	/**
	 * Returns whether processing should continue after an error.
	 */
	boolean skipError(@NotNull Path path, @NotNull IOException ex);

	/**
	 * Returns whether the current file or link should be skipped after an error.
	 */
	boolean skipFile(@Nullable Path source, @NotNull Path path, @NotNull IOException ex);

	/**
	 * Returns whether symbolic links are skipped, as the user chose once one could not be created.
	 */
	boolean skipsSymlinks();

	/**
	 * Returns whether traversal should skip a directory after an error.
	 */
	boolean skipDirectory(@Nullable Path source, @NotNull Path path, @NotNull IOException ex);

	/**
	 * Logs a progress or status message.
	 */
	void logMessage(String title, String message);

	/**
	 * Reports a non-retryable error.
	 */
	void reportError(@NotNull Path path, @NotNull Exception ex);

	/**
	 * Asks whether the operation may skip the failed path and go on.
	 */
	boolean askRetry(@NotNull Path path, @NotNull Exception ex);

	/**
	 * Resolves a failed delete operation.
	 */
	OperationResult resolveDelete(@NotNull Path file, boolean isDirectory, boolean recursive, @NotNull IOException ex);

	boolean skipCopy(@NotNull Path source, @NotNull Path target, @NotNull IOException ex);

	void notifyPaths(Path source, Path target);

	void reportPathsError(Path source, Path target, IOException ex);

	void reportCopyFailure(@NotNull Path source, @NotNull Path target, IOException ex);

	void reportMoveFailure(@NotNull Path source, @NotNull Path target, IOException ex);

	boolean skipEntryError(FsPath path, IOException ex);

	boolean skipReadError(Path path, IOException ex);

	boolean skipEntryWriteError(FsPath path, IOException ex);

	boolean skipWriteError(Path path, IOException ex);

	boolean skipDeleteError(Path path, IOException ex);

	void reportPathError(Path path, IOException ex);

	void reportLinkError(Path source, Path target, IOException ex);

	void logPathMessage(Path path, String message);

	boolean confirm(String title, String message, String option);

	boolean confirmWarning(String title, String message, String option);

	void reportFailure(String message, Path path, IOException ex);

	/**
	 * Resolves a failed directory-entry traversal operation.
	 */
	public OperationResult resolveEntry(Path path, FsPath relativePath);

	/**
	 * Resolves a failed directory-entry traversal operation.
	 */
	public OperationResult resolveEntryError(FsPath path, IOException ex);
}
