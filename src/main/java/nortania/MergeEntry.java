/*
 * A saved triple of left, right and merge paths for a three-way merge, kept as a history entry.
 * load reads the triple from a node's left, right and merge values and skips nodes where any path
 * comes back null. save writes the same keys back as absolute path strings. Unlike CompareEntry,
 * equality and hash depend on which slot each path is in.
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
public final class MergeEntry {

	static void load(final PropertyNode root, final List res) {
		final Path local = PathUtils.toPathOrNull(root.getString("left", null));
		final Path base = PathUtils.toPathOrNull(root.getString("right", null));
		final Path remote = PathUtils.toPathOrNull(root.getString("merge", null));

		if (local == null || base == null || remote == null) {
			return;
		}

		res.add(new MergeEntry(local, base, remote));
	}

	private final Path left;
	private final Path right;
	private final Path merge;

	MergeEntry(final Path left, final Path right, final Path merge) {
		this.left = left;
		this.right = right;
		this.merge = merge;
	}

	@Override
	public int hashCode() {
		// Order-sensitive 31-based combination: hashes 1, 2 and 3 give 31 * (31 * 1 + 2) + 3 =
		// 1026, while swapping left and right gives 1956.
		final int hashCodeFiles = 31 * left.hashCode() + right.hashCode();
		return 31 * (hashCodeFiles) + merge.hashCode();
	}

	/**
	 * Compares for equality.
	 *
	 * @param obj the object to compare with this instance
	 * @return boolean true if the objects are the same; false otherwise
	 */
	@Override
	public boolean equals(final Object obj) {
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}

        final MergeEntry prof = (MergeEntry) obj;
		return Objects.equals(left, prof.left) && Objects.equals(right, prof.right) && Objects.equals(merge, prof.merge);
	}

	public Path getLeft() {
		return left;
	}

	public Path getRight() {
		return right;
	}

	public Path getMerge() {
		return merge;
	}

	/**
	 * Checks the file system at call time and reports true if any of the three paths is not a
	 * regular file, which includes a directory.
	 */
	public boolean isMissing() {
		return isInvalid(left) || isInvalid(right) || isInvalid(merge);
	}

	/**
	 * Produces "left vs. right to merge" from PathFormatter's shortened forms.
	 */
	public String describe() {
		return PathFormatter.describePath(left) + " vs. " + PathFormatter.describePath(right) + " to " + PathFormatter.describePath(merge);
	}

	void save(final PropertyNode node) {
		node.setString("left", PathUtils.getAbsolutePathString(left));
		node.setString("right", PathUtils.getAbsolutePathString(right));
		node.setString("merge", PathUtils.getAbsolutePathString(merge));
	}

	private boolean isInvalid(final Path path) {
		return !Files.isRegularFile(path);
	}
}
