package nortania;

import java.nio.file.Path;

/**
 * View over the single root entry of a {@link GzipArchiveFileSystem}.
 */
class GzipArchiveTree extends RootedTree {
	final GzipArchiveFileSystem archive;

	GzipArchiveTree(GzipArchiveFileSystem archiveFileSystem, Path path, FsPath relativePath) {
		super(path, relativePath);

		this.archive = archiveFileSystem;
	}

	@Override
	protected CopySource resolveFile(FsPath path) {
		Check.assertTrue(path.isRoot());
		return this.archive;
	}
}
