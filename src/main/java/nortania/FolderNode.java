/*
 * Tree node for a folder compared between two root directories, holding its child folders and
 * files plus a DiffState that summarises them. Both sides are resolved from the shared roots plus
 * this node's relative path, so every node in one tree uses the same roots. The state is derived
 * from the file system and the children: refreshTree recomputes a whole subtree bottom-up, while
 * propagateState recomputes one node and then each ancestor.
 */
package nortania;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FolderNode extends TreeNode2 implements ContainerNode
{
	private final DirectoryLocation leftRoot;
	private final DirectoryLocation rightRoot;

	/**
	 * Root node, with an empty relative path, no parent and no note.
	 */
	public static FolderNode create(DirectoryLocation leftRoot, DirectoryLocation rightRoot)
	{
		return new FolderNode(leftRoot, rightRoot, FsPath.root, null, null);
	}

	/**
	 * Children inherit the parent's roots; the new node still has to be added with addSubfolder,
	 * which requires this same parent.
	 */
	public static FolderNode createChild(FsPath relpath, @NotNull FolderNode parent, @Nullable String note)
	{
		return new FolderNode(parent.leftRoot, parent.rightRoot, relpath, parent, note);
	}

	private final List<FolderNode> subfolders;
	private final List<FileNode> files;
	private final FsPath relPath2;

	private DiffState state;
	private boolean selected;

	private FolderNode(DirectoryLocation leftRoot, DirectoryLocation rightRoot, FsPath relPath, @Nullable FolderNode parent, @Nullable String note)
	{
		super(parent, relPath, note);

		this.subfolders = new ArrayList<>();
		this.files = new ArrayList<>();
		this.leftRoot = leftRoot;
		this.rightRoot = rightRoot;
		this.relPath2 = relPath;
	}

	/**
	 * @return subfolders, does not contain {@code null}
	 */
	@Override
	@NotNull
	public List<FolderNode> getFolders()
	{
		// Read-only views; changes go through setFiles, addSubfolder and the remove methods, so
		// the lists stay owned by this node.
		return Collections.unmodifiableList(subfolders);
	}

	/**
	 * @return files in folder, does not contain {@code null}
	 */
	@Override
	@NotNull
	public List<FileNode> getFiles()
	{
		return Collections.unmodifiableList(files);
	}

	/**
	 * Replaces the whole file list without recomputing the state, so call propagateState or
	 * refreshTree afterwards.
	 */
	public void setFiles(List<FileNode> nodes)
	{
		files.clear();
		files.addAll(nodes);
	}

	@Override
	@NotNull
	public Path getLeftPath()
	{
		return leftRoot.resolve(relPath2);
	}

	@Override
	@NotNull
	public Path getRightPath()
	{
		return rightRoot.resolve(relPath2);
	}

	public FsPath getRelPath2()
	{
		return relPath2;
	}

	/**
	 * Null until updateState has run once, through propagateState or refreshTree.
	 */
	public DiffState getState()
	{
		return state;
	}

	/**
	 * @return the differing name of this folder on the other side (kept as note), {@code null} if the names match
	 */
	@Nullable
	public String getOldName()
	{
		return getNote();
	}

	public void removeFile(FileNode node)
	{
		files.remove(node);
	}

	public void removeSubfolder(FolderNode node)
	{
		subfolders.remove(node);
	}

	public void clearSubfolders()
	{
		subfolders.clear();
	}

	public void addSubfolder(@NotNull FolderNode folder)
	{
		// Rejects folders created for another parent, which keeps getParent consistent with the
		// subfolder lists.
		Check.assertTrue(folder.getParent() == this);
		subfolders.add(folder);
	}

	public void propagateState()
	{
		// Updates this node first so that the parent, which reads this node's state, sees the new
		// value; the recursion stops at the root.
		updateState();
		final FolderNode parent = getParent();
		if (parent != null)
		{
			parent.propagateState();
		}
	}

	/**
	 * Recursive updating of state. Use after modifications that might affect multiple folders.
	 */
	public void refreshTree()
	{
		// Children are refreshed before this node because updateState reads each child's state
		// field directly.
		for (FolderNode node : subfolders)
		{
			node.refreshTree();
		}

		updateState();
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	private void updateState()
	{
		Path left = getLeftPath();
		Path right = getRightPath();

		// Presence decides first: for example, a missing left folder with a present right one
		// gives ONLY_RIGHT, and a folder missing on both sides gives EQUAL.
		if (!Files.isDirectory(left))
		{
			if (!Files.isDirectory(right))
			{
				state = DiffState.EQUAL;
				return;
			}
			state = DiffState.ONLY_RIGHT;
			return;
		}
		if (!Files.isDirectory(right))
		{
			state = DiffState.ONLY_LEFT;
			return;
		}

		// The first file whose kind is not EQUAL decides the state, so file differences win over
		// subfolder differences and the order of the list matters.
		for (FileNode node : files)
		{
			if (node.getState().getKind() != DiffState.EQUAL)
			{
				state = node.getState().getKind();
				return;
			}
		}

		// Any differing subfolder, whatever its own state, marks this folder as
		// INHERITED_MODIFIED.
		for (FolderNode node : subfolders)
		{
			if (node.state != DiffState.EQUAL)
			{
				state = DiffState.INHERITED_MODIFIED;
				return;
			}
		}

		state = DiffState.EQUAL;
	}
}
