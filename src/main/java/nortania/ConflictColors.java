/*
 * Adds a strong and a light conflict background colour to the diff colour scheme, as properties on
 * the same parent node. Each theme method applies the base scheme first, then sets the strong
 * colour. It derives the light one by blending the strong colour with the theme background.
 */
package nortania;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

public final class ConflictColors extends DiffColorScheme2
{
	private final ColorProperty conflictColor;
	private final ColorProperty conflictLightColor;

	public ConflictColors()
	{
		// Without a parent, the properties live on a new root node of their own.
		this(Settings2.createRoot());
	}

	public ConflictColors(final PropertyNode parent)
	{
		super(parent);
		conflictColor = new ColorProperty(parent, "backgroundConflict");
		conflictLightColor = new ColorProperty(parent, "backgroundConflictLight");
	}

	@Override
	public void applyDarkTheme()
	{
		super.applyDarkTheme();
		Color color = new Color(128, 48, 0);
		applyColor(conflictColor, color);
		// Dark theme: the conflict colour is blended with a dark grey at factor 0.75. The light
		// theme below blends with white at 0.67 instead.
		applyColor(conflictLightColor, ColorUtils.blendAlpha(color, new Color(48, 47, 43), 0.75));
	}

	@Override
	public void applyLightTheme()
	{
		super.applyLightTheme();
		Color color = new Color(255, 170, 170);
		applyColor(conflictColor, color);
		applyColor(conflictLightColor, ColorUtils.blendAlpha(color, ColorUtils.WHITE, 0.67));
	}
	
	@NotNull
	public Color getConflictColor()
	{
		return conflictColor.getColor();
	}
	
	public void setConflictColor(final Color color)
	{
		conflictColor.setColor(color);
	}
	
	@NotNull
	public Color getConflictLightColor()
	{
		return conflictLightColor.getColor();
	}
	
	public void setConflictLightColor(final Color color)
	{
		conflictLightColor.setColor(color);
	}
}
