/*
 * Immutable pairing of a recent path with its visit count.
 */
package nortania;

import java.nio.file.Path;

class PathCount {
	public final Path path;
	public final int count;

	PathCount(Path path, int count) {
		this.path = path;
		this.count = count;
	}
}
