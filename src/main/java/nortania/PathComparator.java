/*
 * Raw-typed base for FsPath comparators with two shared instances; the package-private constructor
 * keeps subclasses inside this package.
 */
package nortania;

import java.util.Comparator;

/**
 * {@link Comparator} for file paths.
 */
public abstract class PathComparator implements Comparator {
	public static final PathComparator lexicalOrder = new LexicalPathComparator();
	public static final PathComparator hierarchicalOrder = new HierarchicalPathComparator();

	public static PathComparator getLexicalOrder() {
		return lexicalOrder;
	}

	PathComparator() {
	}

}
