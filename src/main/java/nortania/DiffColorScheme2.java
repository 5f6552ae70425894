/*
 * Diff highlighting colors for three change kinds (modified, added and removed), each in a full, a
 * Light and a CS variant, giving nine color properties. Each theme method first applies the base
 * scheme's theme and then sets all nine properties. The light theme starts from fixed static
 * colors, and the dark theme derives each kind's three variants from one hex value. Getters and
 * setters read and write a single property directly.
 */
package nortania;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

public class DiffColorScheme2 extends EditorColorScheme
{
	/**
	 * Shared light-theme colors, created once per class; they are used as they are and as blending
	 * inputs.
	 */
	private static Color modifiedColor = new Color( 0xff, 0xc8, 0xc8 );
	private static Color addedColor = new Color( 0xbe, 0xf0, 0xbe );
	private static Color removedColor = new Color( 0xc8, 0xc8, 0xff );

	/**
	 * For each kind, the theme methods derive the Light and CS properties from the kind's full
	 * color.
	 */
	private final ColorProperty backgroundModified;
	private final ColorProperty backgroundModifiedLight;

	private final ColorProperty backgroundAdded;
	private final ColorProperty backgroundAddedLight;

	private final ColorProperty backgroundRemoved;
	private final ColorProperty backgroundRemovedLight;

	private final ColorProperty backgroundModifiedCS;
	private final ColorProperty backgroundAddedCS;
	private final ColorProperty backgroundRemovedCS;


	protected DiffColorScheme2( PropertyNode properties )
	{
		super( properties );
		// Each property is bound to properties under a key spelled exactly like its field name.
		backgroundModified = new ColorProperty( properties, "backgroundModified" );
		backgroundModifiedLight = new ColorProperty( properties, "backgroundModifiedLight" );
		backgroundAdded = new ColorProperty( properties, "backgroundAdded" );
		backgroundAddedLight = new ColorProperty( properties, "backgroundAddedLight" );
		backgroundRemoved = new ColorProperty( properties, "backgroundRemoved" );
		backgroundRemovedLight = new ColorProperty( properties, "backgroundRemovedLight" );
		backgroundModifiedCS = new ColorProperty( properties, "backgroundModifiedCS" );
		backgroundAddedCS = new ColorProperty( properties, "backgroundAddedCS" );
		backgroundRemovedCS = new ColorProperty( properties, "backgroundRemovedCS" );
	}


	@Override
	public void applyDarkTheme()
	{
		// Applies the base dark theme first, and only then sets the nine diff colors.
		super.applyDarkTheme();

		// Each dark Light variant blends this base color with its kind's color at factor 0.2. Each
		// CS variant passes the kind's color through adjustHsb with 0.8 and 1.5.
		final Color base = ColorUtils.fromRgb( 0x302f2b );

		// A single hex value per kind feeds all three variants, so changing it here recolors the
		// full, Light and CS shades together.
		final int modified = 0x662828;
		applyColor( backgroundModified, ColorUtils.fromRgb( modified ) );
		applyColor( backgroundModifiedLight, ColorUtils.blendAlpha( base, ColorUtils.fromRgb( modified ), 0.2 ) );
		applyColor( backgroundModifiedCS, ColorUtils.adjustHsb( ColorUtils.fromRgb( modified ), 0.8f, 1.5f ) );

		final int added = 0x286638;
		applyColor( backgroundAdded, ColorUtils.fromRgb( added ) );
		applyColor( backgroundAddedLight, ColorUtils.blendAlpha( base, ColorUtils.fromRgb( added ), 0.2 ) );
		applyColor( backgroundAddedCS, ColorUtils.adjustHsb( ColorUtils.fromRgb( added ), 0.8f, 1.5f ) );

		final int removed = 0x284766;
		applyColor( backgroundRemoved, ColorUtils.fromRgb( removed ) );
		applyColor( backgroundRemovedLight, ColorUtils.blendAlpha( base, ColorUtils.fromRgb( removed ), 0.2 ) );
		applyColor( backgroundRemovedCS, ColorUtils.adjustHsb( ColorUtils.fromRgb( removed ), 0.8f, 1.5f ) );
	}


	@Override
	public void applyLightTheme()
	{
		super.applyLightTheme();

		// Light CS variants reuse the full color unchanged. Only the Light variant is derived, by
		// blending the color with white at factor 0.67.
		applyColor( backgroundModified, modifiedColor );
		applyColor( backgroundModifiedLight, ColorUtils.blendAlpha( modifiedColor, ColorUtils.WHITE, 0.67 ) );
		applyColor( backgroundModifiedCS, modifiedColor );

		applyColor( backgroundAdded, addedColor );
		applyColor( backgroundAddedLight, ColorUtils.blendAlpha( addedColor, ColorUtils.WHITE, 0.67 ) );
		applyColor( backgroundAddedCS, addedColor );

		applyColor( backgroundRemoved, removedColor );
		applyColor( backgroundRemovedLight, ColorUtils.blendAlpha( removedColor, ColorUtils.WHITE, 0.67 ) );
		applyColor( backgroundRemovedCS, removedColor );
	}


	/**
	 * Getters return whatever each property currently holds, whether a theme method or a setter
	 * set it.
	 */
	@NotNull
	public Color getBackgroundModified()
	{
		Color result = backgroundModified.getColor();
		return result;
	}


	/**
	 * Setters replace one variant only; the related Light and CS shades are not derived again.
	 */
	public void setBackgroundModified( Color backgroundModified )
	{
		this.backgroundModified.setColor( backgroundModified );
	}


	@NotNull
	public Color getBackgroundModifiedLight()
	{
		Color result = backgroundModifiedLight.getColor();
		return result;
	}


	public void setBackgroundModifiedLight( Color backgroundModifiedLight )
	{
		this.backgroundModifiedLight.setColor( backgroundModifiedLight );
	}


	@NotNull
	public Color getBackgroundAdded()
	{
		Color result = backgroundAdded.getColor();
		return result;
	}


	public void setBackgroundAdded( Color backgroundAdded )
	{
		this.backgroundAdded.setColor( backgroundAdded );
	}


	@NotNull
	public Color getBackgroundAddedLight()
	{
		Color result = backgroundAddedLight.getColor();
		return result;
	}


	public void setBackgroundAddedLight( Color backgroundAddedLight )
	{
		this.backgroundAddedLight.setColor( backgroundAddedLight );
	}


	@NotNull
	public Color getBackgroundRemoved()
	{
		Color result = backgroundRemoved.getColor();
		return result;
	}


	public void setBackgroundRemoved( Color backgroundRemoved )
	{
		this.backgroundRemoved.setColor( backgroundRemoved );
	}


	@NotNull
	public Color getBackgroundRemovedLight()
	{
		Color result = backgroundRemovedLight.getColor();
		return result;
	}


	public void setBackgroundRemovedLight( Color backgroundRemovedLight )
	{
		this.backgroundRemovedLight.setColor( backgroundRemovedLight );
	}


	@NotNull
	public Color getBackgroundModifiedCS()
	{
		Color result = backgroundModifiedCS.getColor();
		return result;
	}


	public void setBackgroundModifiedCS( Color backgroundModifiedCS )
	{
		this.backgroundModifiedCS.setColor( backgroundModifiedCS );
	}


	@NotNull
	public Color getBackgroundAddedCS()
	{
		Color result = backgroundAddedCS.getColor();
		return result;
	}


	public void setBackgroundAddedCS( Color backgroundAddedCS )
	{
		this.backgroundAddedCS.setColor( backgroundAddedCS );
	}


	@NotNull
	public Color getBackgroundRemovedCS()
	{
		Color result = backgroundRemovedCS.getColor();
		return result;
	}


	public void setBackgroundRemovedCS( Color backgroundRemovedCS )
	{
		this.backgroundRemovedCS.setColor( backgroundRemovedCS );
	}
}
