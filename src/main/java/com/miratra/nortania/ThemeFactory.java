/*
 * Builds the color map for the UI theme from the default palette. Editor-table colors are applied,
 * followed by fixed info and highlight colors. The border color is derived from the widget
 * background and foreground, and the palette is applied last. SWT system colors are read here, so
 * the caller must run this on the UI thread.
 */
package com.miratra.nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

import nortania.ColorUtils;
import nortania.EditorTable;
import nortania.ThemeColorMap;
import nortania.ThemeColors;
import nortania.ThemePalette;
import nortania.ThemeSupport;

/**
 * @noinspection HardcodedText
 */
public class ThemeFactory
{

  public static @NotNull ThemeColorMap createTheme(@NotNull Display display)
  {
    ThemeSupport.register(ThemePalette.DEFAULT_PALETTE);
    ThemeColorMap theme = ThemeColors.createThemeColors(display);
    EditorTable.apply(theme);

    theme.setColor("info", ColorUtils.GRAY_36);
    theme.setColor("highlight", ColorUtils.blendAlpha(ColorUtils.RED, ColorUtils.WHITE, 0.9));

    Color base = display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
    Color fg = display.getSystemColor(SWT.COLOR_WIDGET_FOREGROUND);
    // A blend of widget background and foreground with factor 0.15. It is shared by three keys so
    // all borders match.
    Color border = ColorUtils.blendAlpha(base, fg, 0.15);
    theme.setColor("border", border);
    theme.setColor("instructions.border", border);
    theme.setColor("wizard.border", border);

    // Applied last, after all the explicit colors set above.
    ThemePalette.applyPalette(theme, display);

    return theme;
  }

}
