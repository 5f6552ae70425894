/*
 * Holds the per-file comparison result of a two-sided tree. Paths on each side are built from the
 * parent folder's paths, and load fills the state, per-side info, modification times and a
 * size-based similarity from the file system and a StateResolver. Mutable fields are guarded by
 * the instance lock: load does its I/O first and then publishes all new values in one synchronized
 * block, clearing any earlier diff. A diff is attached later through setDiff and dropped by
 * clearDiff or the next load, while invalidateParent asks the parent folder to propagate state
 * upward.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import com.miratra.io.PathUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One file in the compare tree.
 */
public final class FileNode extends TreeNode2 implements NamedItem, ChangesTarget
{
	/**
	 * Null until load runs, and hasChanges treats that null as a change.
	 */
	private FileState state;
	private FileInfo leftInfo;
	/**
	 * Milliseconds, or null when the left path is not a regular file; rightModified follows the
	 * same rule.
	 */
	private Long leftModified;
	private FileInfo rightInfo;
	private Long rightModified;
	private FileDiff diffResult;
	private boolean refreshed;
	/**
	 * Product of the square roots of both file sizes, set in load.
	 */
	private long similarity;

	public FileNode(FolderNode parent, FsPath relPath, @Nullable String note)
	{
		super(parent, relPath, note);
	}

	@Override
	@NotNull
	public Path getLeftPath()
	{
		// The parent's left folder with this node's own name appended, e.g. parent /a/b and name
		// x.txt give /a/b/x.txt.
		return getParent().getLeftPath().resolve(getFilePath().getName());
	}

	@Override
	@NotNull
	public Path getRightPath()
	{
		return getParent().getRightPath().resolve(getFilePath().getName());
	}

	public FsPath getFilePath()
	{
		return getRelPath();
	}

	public synchronized FileState getState()
	{
		return state;
	}

	public synchronized boolean isRefreshed()
	{
		return refreshed;
	}

	/**
	 * Merge left and right comparison result. This does not include note -- if present, the node is modified regardless
	 * of info.
	 */
	public synchronized FileInfo getComparisonInfo()
	{
		return FileInfo.combine(leftInfo, rightInfo);
	}

	/**
	 * @return time stamp in milliseconds, {@code null} for non-existing left files
	 */
	public synchronized Long getLeftModified()
	{
		return leftModified;
	}

	/**
	 * @return time stamp in milliseconds, {@code null} for non-existing right files
	 */
	public synchronized Long getRightModified()
	{
		return rightModified;
	}

	/**
	 * @return may be {@code null} if no diff has been performed
	 */
	public synchronized FileDiff getDiff()
	{
		return diffResult;
	}

	/**
	 * @return small values mean small files, larger values large files
	 */
	public synchronized long getSimilarity()
	{
		return similarity;
	}

	public static boolean isLeftNewer(FileNode node)
	{
		// False when either side has no time stamp or both stamps are equal, so a file that exists
		// on only one side is never newer.
		return node.leftModified != null && node.rightModified != null && node.leftModified > node.rightModified;
	}

	public static boolean isRightNewer(FileNode node)
	{
		return node.leftModified != null && node.rightModified != null && node.leftModified < node.rightModified;
	}

	public synchronized void markModified()
	{
		this.state = FileState.MODIFIED;
	}

	public synchronized void clearDiff()
	{
		this.diffResult = null;
	}

	public void load(StateResolver resolver) throws IOException
	{
		Path left = getLeftPath();
		Path right = getRightPath();

		// Everything is resolved before the lock is taken, so file-system calls never run while
		// holding it.
		FileState nvState = FileState.compare(left, right, resolver);
		FileInfo nvLeftInfo = resolver.getInfo(left);
		FileInfo nvRightInfo = resolver.getInfo(right);
		Long nvLeftModified = Files.isRegularFile(left) ? Long.valueOf(PathUtils.getLastModifiedMillis(left)) : null;
		Long nvRightModified = Files.isRegularFile(right) ? Long.valueOf(PathUtils.getLastModifiedMillis(right)) : null;

		// A side that is missing or not a regular file counts as size 0.
		long lenLeft = Files.isRegularFile(left) ? PathUtils.getFileSize(left) : 0;
		long lenRight = Files.isRegularFile(right) ? PathUtils.getFileSize(right) : 0;

		synchronized (this)
		{
			this.state = nvState;
			this.leftInfo = nvLeftInfo;
			this.leftModified = nvLeftModified;
			this.rightInfo = nvRightInfo;
			this.rightModified = nvRightModified;
			this.diffResult = null;

			// Geometric mean of the two sizes: 100 and 400 bytes give 10 * 20 = 200, and a zero
			// size on either side gives 0.
			this.similarity = (long)(Math.sqrt(lenLeft) * Math.sqrt(lenRight));
		}
	}

	public synchronized void setDiff(FileDiff nvResult, boolean refreshed)
	{
		// Both values are written under one lock, so getDiff and isRefreshed see a matching pair.
		this.diffResult = nvResult;
		this.refreshed = refreshed;
	}

	public synchronized void invalidateParent()
	{
		FolderNode parent = getParent();
		if (parent != null)
		{
			parent.propagateState();
		}
	}

	public boolean hasChanges()
	{
		// A note alone counts as a change even when the state is unchanged.
		return state != FileState.UNCHANGED || getNote() != null;
	}
}
