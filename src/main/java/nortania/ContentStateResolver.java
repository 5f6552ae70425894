/*
 * Classifies a single path by its content through a ContentMatcher, and decides whether two paths
 * are unchanged by delegating to the byte-wise comparison in FileComparator3.
 */
package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;

import com.miratra.io.ReaderFactory;
import com.miratra.io.StreamSource;

import org.jetbrains.annotations.NotNull;

public final class ContentStateResolver implements StateResolver
{
	private final ContentMatcher matcher;
	/**
	 * Shared by all instances; it wraps each stream in an InputStreamReader, which decodes with
	 * the platform default charset.
	 */
	private static final ReaderFactory readerFactory = is -> new InputStreamReader(is);

	public ContentStateResolver(@NotNull ContentMatcher matcher)
	{
		this.matcher = matcher;
	}

	@Override
	public FileInfo getInfo(Path path) throws IOException
	{
		// Directories and non-existent paths both count as MISSING, so the matcher only ever sees
		// regular files.
		if (!Files.isRegularFile(path))
		{
			return FileInfo.MISSING;
		}

		return matcher.match(readerFactory, StreamSource.fromPath(path)) == null ? FileInfo.HAS_CONTENT : FileInfo.NO_CONTENT;
	}

	@Override
	public FileState compare(Path l, Path r)
	{
		boolean filesequals = FileComparator3.filesEqual(l, r);
		return filesequals ? FileState.UNCHANGED : FileState.MODIFIED;
	}
}
