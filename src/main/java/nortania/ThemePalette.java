package nortania;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * The base colors of a theme (e.g. links), derived from the display's system colors.
 */
public final class ThemePalette {
  public static final ThemePalette DEFAULT_PALETTE = createDefault();

  private final Map<String, Function<Display, Color>> colors;

  private ThemePalette(@NotNull Map<String, Function<Display, Color>> colors) {
    this.colors = colors;
  }

  /**
   * Puts the colors of the registered palette into the theme.
   */
  public static void applyPalette(@NotNull ThemeColorMap theme, @NotNull Display display) {
    final ThemePalette palette = Check.requireNonNull(ThemeSupport.getPalette());
    for (Map.Entry<String, Function<Display, Color>> entry : palette.colors.entrySet()) {
      theme.setColor(entry.getKey(), entry.getValue().apply(display));
    }
  }

  private static ThemePalette createDefault() {
    final Map<String, Function<Display, Color>> colors = new LinkedHashMap<>();
    colors.put("link", display -> display.getSystemColor(SWT.COLOR_LINK_FOREGROUND));
    return new ThemePalette(colors);
  }
}
