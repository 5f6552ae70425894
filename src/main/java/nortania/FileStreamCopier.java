package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Copy target that can copy directly from a local file instead of a stream.
 */
public interface FileStreamCopier extends CopyTarget {
	/**
	 * Copies file contents from a local source file.
	 */
	@NotNull
	OperationResult copyFile(@NotNull Path source, @NotNull FsPath path, @Nullable Path sourcePath, long expectedSize, @Nullable FileAttributeSnapshot attributes);
}
