/*
 * Type-safe enumeration of the five comparison states shown in the tree, each pairing a display
 * label with a StatusKind that supplies its icon.
 */
package nortania;

/**
 * Enum for readability compare types.
 */
public final class DiffState
{
	/**
	 * The constructor is private, so these five constants are the only instances, and callers such
	 * as FolderNode compare them by identity.
	 */
	public static final DiffState EQUAL = new DiffState("equal", StatusKind.EQUAL);
	public static final DiffState MODIFIED = new DiffState("modified", StatusKind.MODIFIED);
	public static final DiffState INHERITED_MODIFIED = new DiffState("inheritedModified", StatusKind.INHERITED_MODIFIED);

	public static final DiffState ONLY_LEFT = new DiffState("onlyLeft", StatusKind.ONLY_LEFT);
	public static final DiffState ONLY_RIGHT = new DiffState("onlyRight", StatusKind.ONLY_RIGHT);

	private final String label;
	private final StatusKind category;

	private DiffState(String label, StatusKind category)
	{
		this.label = label;
		this.category = category;
	}

	@Override
	public String toString()
	{
		return label;
	}

	/**
	 * Delegates to the StatusKind, which returns its greyed painter when disabled is true.
	 */
	public Painter getStyle(boolean disabled)
	{
		return category.getStyle(disabled);
	}

}
