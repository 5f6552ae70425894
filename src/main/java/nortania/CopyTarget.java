package nortania;

import java.io.InputStream;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Target that entries are copied into.
 */
public interface CopyTarget {
	/**
	 * Reports the number of entries to copy.
	 */
	void onProgress(int fileCount, int directoryCount);

	/**
	 * Creates a directory in the target.
	 */
	boolean createDirectory(@NotNull FsPath path, @Nullable FileAttributeSnapshot attributes);

	/**
	 * Copies file contents from an input stream to a path inside the target.
	 */
	@NotNull
	OperationResult copyStream(@NotNull InputStream source, @NotNull FsPath targetPath, @Nullable Path sourcePath, long expectedSize, @Nullable FileAttributeSnapshot attributes);

	/**
	 * Creates a link or link-like entry inside the target.
	 */
	boolean copyLink(@NotNull FsPath path, @NotNull Path symlinkTarget, @Nullable FileAttributeSnapshot attributes, @Nullable Path linkPath);

	/**
	 * Moves an entry within the target.
	 */
	boolean moveEntry(@NotNull FsPath targetPath, @NotNull FsPath path, @Nullable FileAttributeSnapshot attributes);
}
