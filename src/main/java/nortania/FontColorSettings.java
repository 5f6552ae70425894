/*
 * Groups font, action, syntax-highlighting and light/dark colour settings, each built on its own
 * child of one PropertyNode. It also tracks whether dark colours are in use. The constructor reads
 * colors.useDark, which may be absent. applyTheme resolves that value from an explicit theme name
 * or, while it is still unset, from the system widget colours, and writes the choice back.
 * getColorsSupplier reads the flag on every call, so holders of the supplier follow later theme
 * changes.
 */
package nortania;

import java.util.Objects;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FontColorSettings
{
	@NotNull
	private final FontSettings fontSettings;
	@NotNull
	private final EditorSettings actionSettings;
	@NotNull
	private final FileTypeRegistry syntaxSettings;
	@NotNull
	private final ConflictColors lightColors;
	@NotNull
	private final ConflictColors darkColors;
	@NotNull
	private final PropertyNode settings;

	@Nullable
	private Boolean useDark;

	public FontColorSettings(@NotNull final PropertyNode settings)
	{
		this.settings = settings;
		this.fontSettings = new FontSettings(this.settings.getOrCreateChild("font"));
		this.useDark = SettingsHelper.getBoolean("colors.useDark", settings);
		this.actionSettings = new EditorSettings(this.settings.getOrCreateChild("actions"));
		this.syntaxSettings = new FileTypeRegistry(this.settings.getOrCreateChild("syntaxHighlightingSettings"));
		this.syntaxSettings.refreshFileTypes();
		this.lightColors = new ConflictColors(this.settings.getOrCreateChild("colors.light"));
		this.lightColors.applyLightTheme();
		this.darkColors = new ConflictColors(this.settings.getOrCreateChild("colors.dark"));
		this.darkColors.applyDarkTheme();
	}

	@NotNull
	public FontSettings getFontSettings()
	{
		return this.fontSettings;
	}

	@NotNull
	public Supplier<ConflictColors> getColorsSupplier()
	{
		return () -> this.isUseDark() ? this.darkColors : this.lightColors;
	}

	public ConflictColors getLightColors()
	{
		return lightColors;
	}

	public ConflictColors getDarkColors()
	{
		return darkColors;
	}

	@NotNull
	public EditorSettings getActionSettings()
	{
		return actionSettings;
	}

	@NotNull
	public FileTypeRegistry getSyntaxSettings()
	{
		return this.syntaxSettings;
	}

	public boolean isUseDark()
	{
		return this.useDark != null && this.useDark;
	}

	/**
	 * Updates both the field and the settings node so the choice persists.
	 */
	private void setUseDark(final boolean useDark)
	{
		this.useDark = useDark;
		this.settings.setBoolean("colors.useDark", useDark);
	}

	/**
	 * "dark" and "light" override any stored value. Any other name, or null, keeps a stored value
	 * and detects from the display only when none exists. Example: stored false, expectedTheme
	 * null, stays light.
	 */
	public void applyTheme(final Display display, @Nullable final String expectedTheme)
	{
		if (Objects.equals(expectedTheme, "dark"))
		{
			this.setUseDark(true);
		}
		else if (Objects.equals(expectedTheme, "light"))
		{
			this.setUseDark(false);
		}
		else
		{
			if (this.useDark == null)
			{
				this.setUseDark(detectDarkTheme(display));
			}
		}
	}

	/**
	 * Passes the widget background colour and then the foreground colour to Metrics.isDarker.
	 */
	private static boolean detectDarkTheme(final Display display)
	{
		return Metrics.isDarker(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND), display.getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
	}
}
