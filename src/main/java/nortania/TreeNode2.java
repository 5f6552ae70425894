package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base for {@link FolderNode Folders} and {@link FileNode Files}.
 */
public abstract class TreeNode2 implements NamedNode
{
	private final FolderNode parent;
	private final FsPath relPath;
	@Nullable
	private String note;

	protected TreeNode2(FolderNode parent, @NotNull FsPath relPath, @Nullable String note)
	{
		this.parent = parent;
		this.relPath = relPath;
		this.note = note;
	}

	/**
	 * @return not {@code null}
	 */
	@Override
	@NotNull
	public final String getName()
	{
		return relPath.getName();
	}

	public final FolderNode getParent()
	{
		return parent;
	}

	@Override
	public String toString()
	{
		return relPath.toString();
	}

	/**
	 * Path relative to comparison root.
	 */
	@NotNull
	public final FsPath getRelPath()
	{
		return relPath;
	}

	/**
	 * @return freetext note of any kind
	 */
	@Nullable
	public final String getNote()
	{
		return note;
	}

	public void clearNote()
	{
		note = null;
	}

	@NotNull
	public abstract Path getLeftPath();

	@NotNull
	public abstract Path getRightPath();
}
