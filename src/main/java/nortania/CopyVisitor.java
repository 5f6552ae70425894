/*
 * Maps each visited entry to its output path and copies it into the CopyTarget. When a FileDeleter
 * is present, each file copied with an OK result is deleted afterwards, which turns the copy into
 * a move. Directories handed to visitDelete are also deleted through it.
 */
package nortania;

import java.nio.file.Path;

/**
 * Visitor that exports filesystem entries into a {@link CopyTarget}.
 */
class CopyVisitor extends FileVisitor2 {
	final FsPath target;
	final CopyTarget copier;
	final FileOperationListener listener;
	final FileDeleter filter;

	CopyVisitor(FsPath target, CopyTarget copier, FileOperationListener listener, FileDeleter filter) {
		super();

		this.target = target;
		this.copier = copier;
		this.listener = listener;
		this.filter = filter;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean visitDirectory(Path directory, FsPath relativePath, FileAttributeSnapshot state) {
		FsPath outputPath;
		if (target != null) {
			// A null relativization fails the visit. A result of FsPath.root means the directory
			// is the target itself, so nothing is created and the visit succeeds.
			outputPath = relativePath.relativize(target);
			if (outputPath == null)
				return false;
			if (outputPath == FsPath.root)
				return true;
		} else
			outputPath = relativePath;
		return copier.createDirectory(outputPath, state);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean visitFile(Path path, FsPath relativePath, FileAttributeSnapshot state) {
		FsPath outputPath;
		if (target != null) {
			outputPath = relativePath.relativize(target);
			if (outputPath == null)
				return false;
		} else
			outputPath = relativePath;

		OperationResult ok = CopyHelper.copyEntry(path, outputPath, state, copier, listener);
		// Deletion follows only an OK copy. A SKIP result keeps the source and still returns true,
		// while ABORT returns false.
		if (ok == OperationResult.OK && filter != null)
			return filter.deleteWithRetry(path, false, true, listener);
		else
			return ok != OperationResult.ABORT;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean visitDelete(Path directory) {
		// Without a deleter, the base visitor decides what happens to the directory.
		if (filter != null)
			return filter.deleteWithRetry(directory, true, true, listener);
		else
			return super.visitDelete(directory);
	}

}
