/*
 * Presents a gzip file as an archive holding one entry, named after the file without its .gz
 * suffix. listEntries builds an EntryIndex lazily under the object lock, caches it, and answers
 * listings from the cache. openEntry wraps an entry in a GzipArchiveEntry that decompresses on
 * demand. Of the directory entries, only the parent can be navigated into.
 */
package nortania;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.Collections;
import java.util.Set;

import lombok.SneakyThrows;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Archive filesystem that exposes a single-file GZIP archive.
 */
final class GzipArchiveFileSystem extends AbstractArchive {
	private static final Logger LOG = Log2.getLogger("filesystem.gz");
	@Nullable
	private EntryIndex cachedIndex;

	public GzipArchiveFileSystem(@NotNull Path archivePath) {
		this(archivePath, FsPath.root, null);
	}

	private GzipArchiveFileSystem(@NotNull Path archivePath, FsPath uri, @Nullable EntryIndex entryIndex) {
		super(archivePath, uri);
		this.cachedIndex = entryIndex;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@NotNull
	@SneakyThrows
	public synchronized ArchiveListing listEntries() {
		if (cachedIndex == null) {
			EntryIndex index = new EntryIndex();

			// Read to check
			try (InputStream inputStream = new GzipCompressorInputStream(Files.newInputStream(path))) {
				Path fileName = path.getFileName();
				if (fileName == null)
					throw new IOException("File name expected");

				String name = fileName.toString();
				// For example, archive.txt.gz becomes archive.txt, while a name without the suffix
				// is used unchanged.
				if (name.endsWith(".gz"))
					name = name.substring(0, name.length() - 3);

				FileTime fileTime = Files.getLastModifiedTime(path);

				// The size is recorded as 0 because the uncompressed length is never read.
				index.addEntry(FsPath.ofAbsolute(name), false, fileTime.toMillis(), 0L, "");
				index.addPath(path);
				// The index is cached only on success, so after a read error the next call reads
				// the file again.
				this.cachedIndex = index;
			} catch (FileNotFoundException e) {
				// A missing file is rethrown instead of being turned into an empty listing.
				throw e;
			} catch (IOException e) {
				LOG.error("Could not read gz file " + path);
				return new ArchiveListing(Collections.emptyList(), null, null);
			}
		}

		ArchiveListing index = cachedIndex.findEntry(layout, takePendingName());
		if (index == null)
			throwNullArgument(2);
		return index;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@NotNull
	public FileCopier openEntry(FileEntry entry) {
		String filePath = entry.getName();
		return new GzipArchiveEntry(this, filePath, entry);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CopySource getChild(FileEntry entry) {
		Check.assertTrue(entry.isDirectory());
		// A parent entry leads back out of the archive. Any other directory is unsupported, since
		// the index holds a single non-directory entry.
		if (entry.isParent())
			return getParent();

		throw new UnsupportedOperationException();
	}

	@Override
	@NotNull
	public FolderView createFolderSource() {
		return new GzipArchiveTree(this, path, layout);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean extract(Set entries, Path destination, boolean recursive, FileSink fileSink, ProgressReporter progressReporter, CancelToken cancelToken, FileOperationListener listener) {
		if (cachedIndex == null)
			throw new BugException();

		return true;
	}

	private static void throwNullArgument(int argumentIndex) {
		if (argumentIndex == 2)
			throw new IllegalStateException("@NotNull method must not return null");
		throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
	}
}
