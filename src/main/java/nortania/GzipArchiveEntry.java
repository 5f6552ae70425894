/*
 * Represents the single decompressed file of a gzip archive. openStream reopens the archive file
 * and wraps it in a gzip decompressor on every call, so each caller gets its own stream and must
 * close it. copyTo forwards to the inherited copy with the listing entry. getSize reports the size
 * recorded in that entry.
 */
package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import lombok.SneakyThrows;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.jetbrains.annotations.NotNull;

/**
 * Single entry inside a {@link GzipArchiveFileSystem}.
 */
class GzipArchiveEntry extends FileCopier {
	final String name;
	final FileEntry entry;
	final GzipArchiveFileSystem archive;

	GzipArchiveEntry(GzipArchiveFileSystem archive, String name, FileEntry entry) {
		this.archive = archive;
		this.name = name;
		this.entry = entry;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@NotNull
	@SneakyThrows
	public InputStream openStream() {
		// @SneakyThrows lets an IOException from opening the file or reading the gzip header
		// escape without a throws clause.
		return new GzipCompressorInputStream(Files.newInputStream(archive.path));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void copyTo(@NotNull Path target, boolean overwrite, @NotNull FileSink sink, @NotNull ProgressReporter progressReporter, @NotNull CancelToken cancelToken) throws IOException {
		if (target == null)
			throwNullArgument(0);
		if (sink == null)
			throwNullArgument(1);
		if (progressReporter == null)
			throwNullArgument(2);
		if (cancelToken == null)
			throwNullArgument(3);

		// Hands the listing entry to the inherited overload together with the same sink, reporter
		// and token.
		copyTo(target, overwrite, entry, sink, progressReporter, cancelToken);
	}

	@Override
	public long getSize() {
		return entry.getSize();
	}

	private static void throwNullArgument(int argumentIndex) {
		throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", argumentIndex == 3 ? "4"
				: argumentIndex == 2 ? "3" : argumentIndex == 1 ? "2" : "0"));
	}
}
