/*
 * Value type for the result of comparing one file pair, holding a display label, the DiffState
 * used for tree styling and a sort order. compare settles presence on each side itself and hands
 * only pairs of existing regular files to a StateResolver.
 */
package nortania;

import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * State of a file comparison operation. Does not take involved compare policies into account, use
 * {@link FileNode#getComparisonInfo()} for that.
 */
public final class FileState implements Comparable<FileState>, Labeled
{
	/**
	 * The order values sort MODIFIED (0) first, then ONLY_LEFT (1), ONLY_RIGHT (2), and UNCHANGED
	 * (4) last; both one-sided states share DiffState.MODIFIED.
	 */
	public static final FileState ONLY_LEFT = new FileState("Only Left", DiffState.MODIFIED, 1);
	public static final FileState ONLY_RIGHT = new FileState("Only Right", DiffState.MODIFIED, 2);
	public static final FileState MODIFIED = new FileState("Modified", DiffState.MODIFIED, 0);
	public static final FileState UNCHANGED = new FileState("Unchanged", DiffState.EQUAL, 4);

	private final int order;
	private final String label;
	private final DiffState kind;

	@NotNull
	public static FileState compare(Path leftPath, Path rightPath, StateResolver resolver)
	{
		// A null path and a path that is not a regular file are treated the same; when neither
		// side has a file, the pair counts as UNCHANGED.
		if (leftPath == null || !Files.isRegularFile(leftPath))
		{
			if (rightPath == null || !Files.isRegularFile(rightPath))
			{
				return FileState.UNCHANGED;
			}
			return FileState.ONLY_RIGHT;
		}
		if (rightPath == null || !Files.isRegularFile(rightPath))
		{
			return FileState.ONLY_LEFT;
		}
		return resolver.compare(leftPath, rightPath);
	}

	private FileState(String label, DiffState kind, int order)
	{
		this.label = label;
		this.kind = kind;
		this.order = order;
	}

	@Override
	public String getLabel()
	{
		return label;
	}

	@Override
	public int compareTo(FileState o)
	{
		// Ordering follows the order field alone, not the label.
		return VersionUtils.compareInts(order, o.order);
	}

	@Override
	public String toString()
	{
		return label;
	}

	public DiffState getKind()
	{
		return kind;
	}
}
