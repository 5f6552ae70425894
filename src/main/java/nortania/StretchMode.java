/*
 * Three fixed stretch modes made through a private constructor, so no other instances exist;
 * toString returns the readable description.
 */
package nortania;

public final class StretchMode
{
	public static final StretchMode NO_STRETCH = new StretchMode( "No stretch" );
	public static final StretchMode STRETCH_IF_REQUIRED = new StretchMode( "Stretch if required" );
	public static final StretchMode STRETCH_ON_RESIZE = new StretchMode( "Stretch on resize" );

	private final String description;

	private StretchMode(String name)
	{
		this.description = name;
	}

	public String toString()
	{
		return description;
	}
}
