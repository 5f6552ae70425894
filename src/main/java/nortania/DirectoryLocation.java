/*
 * Maps FsPath values onto a fixed root directory: the root path resolves to root unchanged, and
 * any other path goes through FsPath.resolvePath.
 */
package nortania;

import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public final class DirectoryLocation
{
	private final Path root;

	public DirectoryLocation(@NotNull Path root)
	{
		this.root = root;
	}

	public @NotNull Path resolve(@NotNull FsPath relative)
	{
		if (relative.isRoot())
			return root;
		else
			return FsPath.resolvePath(root, relative);
	}

	public boolean isDirectory()
	{
		return Files.isDirectory(root);
	}
}
