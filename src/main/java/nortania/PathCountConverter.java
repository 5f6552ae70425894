/*
 * Reads and writes PathCount entries in two node layouts: a compact one for paths with a zero
 * count and a keyed one for all others.
 */
package nortania;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class PathCountConverter implements PartConverter {
	@Nullable
	public PathCount readPathCount(@NotNull PropertyNode pathNode) {
		// Compact layout: the path is the node's value under the empty key and the count is zero;
		// only if that value is absent is the path and count layout tried.
		String pathSpec = pathNode.getString("", null);
		int count = 0;
		if (pathSpec == null) {
			pathSpec = pathNode.getString("path", null);
			if (pathSpec == null) {
				return null;
			}
			count = pathNode.getInt("count", 0);
			if (count < 0) {
				count = 0;
			}
		}
		Path path;
		try {
			path = Paths.get(pathSpec);
		} catch (InvalidPathException ex) {
			RecentPaths.log.warn("Invalid path " + pathSpec, ex);
			return null;
		}
		return new PathCount(path, count);
	}

	public void writePathCount(@NotNull PathCount entry, @NotNull PropertyNode pathNode) {
		String pathSpec = entry.path.toString();
		if (entry.count == 0) {
			pathNode.setString("", pathSpec);
		} else {
			pathNode.setString("path", pathSpec);
			pathNode.setInt("count", entry.count);
		}
	}

	@Override
	public @Nullable Object fromPart(@NotNull PropertyNode partNode) {
		return readPathCount(partNode);
	}

	@Override
	public void toPart(@NotNull Object part, @NotNull PropertyNode partNode) {
		writePathCount((PathCount)part, partNode);
	}

}
