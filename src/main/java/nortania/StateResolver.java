package nortania;

import java.io.IOException;
import java.nio.file.Path;

/**
 * Callback for resolving file states.
 */
public interface StateResolver
{
	public FileInfo getInfo(Path path) throws IOException;

	public FileState compare(Path l, Path r);
}
