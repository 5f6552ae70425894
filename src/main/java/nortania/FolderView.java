package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * View on a folder.
 */
public interface FolderView {
	/**
	 * Returns the folder name.
	 */
	@NotNull
	String getName();

	/**
	 * Resolves a path to a copy source.
	 */
	@NotNull
	CopySource resolve(String path);

	int getFlags(int requestedFlags);

}
