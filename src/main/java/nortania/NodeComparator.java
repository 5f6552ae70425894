/*
 * Orders tree nodes by their relative paths using the lexical path order, negated so that later
 * paths sort first; one shared instance is exposed as INSTANCE.
 */
package nortania;

import java.util.Comparator;

/**
 * Compare nodes for sorting within lists, no heuristics here.
 */
public final class NodeComparator implements Comparator<TreeNode2>
{
	public static final NodeComparator INSTANCE = new NodeComparator();

	private final PathComparator collator;

	private NodeComparator()
	{
		collator = PathComparator.getLexicalOrder();
	}

	@Override
	public int compare(TreeNode2 o1, TreeNode2 o2)
	{
		return -collator.compare(o1.getRelPath(), o2.getRelPath());
	}
}
