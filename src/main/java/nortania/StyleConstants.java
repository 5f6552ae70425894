/*
 * Nine file painters, STYLE_0 to STYLE_8, each taken at indexes 0 to 8 from a single grid built
 * over the files icon.
 */
package nortania;

public final class StyleConstants
{
	/**
	 * Built once when the class loads; it must be declared before the constants below, because
	 * static fields initialise in textual order.
	 */
	private static final ImageGrid factory = new ImageGrid(1, 9, FileCompareIcons.getFilesIcon());

	public static final Painter STYLE_0 = factory.getTile(0, 0);
	public static final Painter STYLE_1 = factory.getTile(0,1);
	public static final Painter STYLE_2 = factory.getTile(0,2);
	public static final Painter STYLE_3 = factory.getTile(0,3);
	public static final Painter STYLE_4 = factory.getTile(0, 4);
	public static final Painter STYLE_5 = factory.getTile(0,5);
	public static final Painter STYLE_6 = factory.getTile(0,6);
	public static final Painter STYLE_7 = factory.getTile(0, 7);
	public static final Painter STYLE_8 = factory.getTile(0,8);
}
