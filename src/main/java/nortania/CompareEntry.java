/*
 * A saved pair of left and right paths for a file or directory compare, kept as a history entry.
 * load builds one from a node's left, right and directory values and skips nodes where either path
 * comes back null. save writes the same keys back as absolute path strings. Equality ignores which
 * side a path is on, and isMissing and describe check the paths on disk or label them for display.
 */
package nortania;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;

import com.miratra.io.PathUtils;

/**
 * Represents one of those little history/profile items
 */
public final class CompareEntry {

	static void load(final PropertyNode root, final List res) {
		final Path left = PathUtils.toPathOrNull(root.getString("left", null));
		final Path right = PathUtils.toPathOrNull(root.getString("right", null));
		final boolean directory = root.getBoolean("directory", false);

		if (left == null || right == null) {
			return;
		}

		res.add(new CompareEntry(left, right, directory));
	}

	private final Path left;
	private final Path right;
	private final boolean directory;

	CompareEntry(final Path left, final Path right, final boolean directory) {
		this.left = left;
		this.right = right;
		this.directory = directory;
	}

	@Override
	public int hashCode() {
		// Adding the two path hashes makes the sum independent of side, so swapped entries, which
		// equals treats as equal, also hash alike. For example, hashes 5 and 7 with directory true
		// give 31 * 12 + 1 = 373 in either order.
		final int hashCodeFiles = left.hashCode() + right.hashCode();
		return 31 * (hashCodeFiles) + (directory ? 1 : 0);
	}

	/**
	 * Compares for equality; entries with swapped left and right paths are equal.
	 *
	 * @param obj the object to compare with this instance
	 * @return boolean true if the objects are the same; false otherwise
	 */
	@Override
	public boolean equals(final Object obj) {
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}

		CompareEntry prof = (CompareEntry) obj;
		if (directory != prof.directory) {
			return false;
		}
		return Objects.equals(left, prof.left) && Objects.equals(right, prof.right) ||
		        Objects.equals(left, prof.right) && Objects.equals(right, prof.left);
	}

	public Path getLeft() {
		return left;
	}

	public Path getRight() {
		return right;
	}

	public boolean isDirectory() {
		return directory;
	}

	/**
	 * Checks the file system at call time: a directory entry needs both paths to be directories,
	 * and a file entry needs both to be regular files.
	 */
	public boolean isMissing() {
		return isInvalid(left) || isInvalid(right);
	}

	public String describe() {
		// For file entries with the same name on both sides, for example a.txt in two folders, the
		// name is shown once, followed by the two described parent folders in the form "a.txt
		// (dirA vs. dirB)". A path without a parent shows as "?" there.
		if (!directory) {
			final String nameLeft = PathUtils.getFileNameString(left);
			final String nameRight = PathUtils.getFileNameString(right);
			if (Objects.equals(nameLeft, nameRight)) {
				return nameLeft +
				        " (" +
				        PathFormatter.describePath(left.getParent()) +
				        " vs. " +
				        PathFormatter.describePath(right.getParent()) +
				        ')';
			}
		}
		return PathFormatter.describePath(left) + " vs. " + PathFormatter.describePath(right);
	}

	void save(final PropertyNode node) {
		node.setString("left", PathUtils.getAbsolutePathString(left));
		node.setString("right", PathUtils.getAbsolutePathString(right));
		node.setBoolean("directory", directory);
	}

	private boolean isInvalid(final Path path) {
		return directory ? !Files.isDirectory(path) : !Files.isRegularFile(path);
	}
}
