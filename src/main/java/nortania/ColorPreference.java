/*
 * Keeps one color preference for a key of a property node. It reads the stored color at
 * construction and writes through to the node on setColor. initColorIfAbsent sets a default in
 * memory only and never stores it.
 */
package nortania;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ColorPreference {
  private final PropertyNode owner;
  private final String key;
  @Nullable
  private Color color;

  public ColorPreference(PropertyNode owner, String key) {
    this.owner = owner;
    this.key = key;
    color = ColorUtils.getColor(owner, key, null);
  }

  @NotNull
  public Color getColor() {
    return Check.requireNonNull(color);
  }

  public void setColor(@NotNull Color color) {
    this.color = color;
    if (owner != null) {
      ColorUtils.putColor(owner, key, color);
    }
  }

  public void initColorIfAbsent(@NotNull Color color) {
    if (this.color == null) {
      this.color = color;
    }
  }
}
