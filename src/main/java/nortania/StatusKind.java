/*
 * Status categories for folder rows, each holding a normal and a greyed painter cut from the
 * directories icon grid.
 */
package nortania;

public final class StatusKind
{
	/**
	 * Static fields initialise in textual order, so this grid must stay above the constants that
	 * read tiles from it.
	 */
	private static final ImageGrid palette = new ImageGrid(2, 5, FileCompareIcons.getDirectoriesIcon());

	public static final StatusKind EQUAL = new StatusKind("equal", 0);

	public static final StatusKind ONLY_LEFT = new StatusKind("onlyLeft", 1);
	public static final StatusKind ONLY_RIGHT = new StatusKind("onlyRight", 2);

	public static final StatusKind INHERITED_MODIFIED = new StatusKind("inherited modified", 3);
	public static final StatusKind MODIFIED = new StatusKind("modified", 4);


	private final Painter normalStyle;
	private final Painter greyStyle;

	private final String label;

	/**
	 * Both painters share index i: the tile at (0, i) is the normal one and the tile at (1, i) the
	 * greyed one; for example, MODIFIED uses tiles (0, 4) and (1, 4).
	 */
	private StatusKind(String label, int i)
	{
		this.normalStyle = palette.getTile(0,i);
		this.greyStyle = palette.getTile(1, i);
		this.label = label;
	}

	@Override
	public String toString()
	{
		return label;
	}

	public Painter getStyle(boolean disabled)
	{
		return disabled ? greyStyle : normalStyle;
	}
}
