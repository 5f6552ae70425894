package nortania;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

/**
 * A named color of a color scheme, stored in a property node; falls back to the color of the current theme.
 */
public final class ColorProperty {
  private final PropertyNode store;
  private final String key;
  private Color themeColor = ColorUtils.BLACK;

  public ColorProperty(@NotNull PropertyNode store, @NotNull String key) {
    this.store = store;
    this.key = key;
  }

  @NotNull
  public Color getColor() {
    final Color color = ColorUtils.getColor(store, key, null);
    return color != null ? color : themeColor;
  }

  public void setColor(@NotNull Color color) {
    ColorUtils.putColor(store, key, color.equals(themeColor) ? null : color);
  }

  public void applyColor(@NotNull Color color) {
    themeColor = color;
  }
}
