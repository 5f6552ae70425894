/*
 * Holds the editor font family and size, persisted in a PropertyNode when one is given. The family
 * stays null until applyDefaultFont picks a platform monospace font or the system font, and
 * getFont runs that step before building a Font. Sizes are clamped to 6..40.
 */
package nortania;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

public final class FontSettings implements FontProvider {
  private final PropertyNode store;

  private String family;
  private int size;

  public FontSettings(PropertyNode store) {
    this.store = store;
    store.setLink("fontFamily", "family");
    store.setLink("fontSize", "size");
    family = store.getString("family", null);
    // A stored 50 becomes 40, and a missing entry gives 10.
    size = MathUtils.clampInt(6, store.getInt("size", 10), 40);
  }

  /**
   * Without a store the family is null and the size 0 until applyDefaultFont fills both, and
   * nothing is persisted.
   */
  public FontSettings() {
    store = null;
  }

  @Override
  @NotNull
  public Font getFont(@NotNull Display display) {
    applyDefaultFont(display);
    // Each call allocates a new SWT Font, which the caller must dispose.
    return new Font(display, new FontData(family, size, SWT.NORMAL));
  }

  @NotNull
  public String getFamily() {
    return family;
  }

  public void setFamily(String family) {
    this.family = family;
    if (store != null)
      store.setString("family", family);
  }

  public int getSize() {
    return size;
  }

  public void setSize(int size) {
    this.size = MathUtils.clampInt(6, size, 40);
    if (store != null)
      store.setInt("size", this.size);
  }

  /**
   * Does nothing once a family is set. Otherwise it tries platform fonts in the order below, then
   * the system font's first FontData, and saves both through the setters, so a 5 pt system font,
   * for example, is stored as 6.
   */
  public void applyDefaultFont(@NotNull Display display) {
    if (family != null) {
      return;
    }

    final Set fonts = getFontNames(display);
    String family = null;
    int size = 0;
    if (Platform2.isWindows()) {
      if (fonts.contains("Lucida Console")) {
        family = "Lucida Console";
        size = 9;
      } else if (fonts.contains("DejaVu Sans Mono")) {
        family = "DejaVu Sans Mono";
        size = 9;
      }
    } else if (Platform2.isMac() && fonts.contains("Monaco")) {
      family = "Monaco";
      size = 11;
    } else if (Platform2.isLinux()) {
      if (fonts.contains("Ubuntu Mono")) {
        family = "Ubuntu Mono";
        size = 11;
      } else if (fonts.contains("Monospace")) {
        family = "Monospace";
        size = 10;
      }
    }

    // fall back to the system font
    if (family == null) {
      final FontData fontData = display.getSystemFont().getFontData()[0];
      family = fontData.getName();
      size = fontData.getHeight();
    }

    setFamily(family);
    setSize(size);
  }

  public static Set getFontNames(@NotNull Display display) {
    // Lists scalable fonts only; the set collapses duplicate names.
    final FontData[] list = display.getFontList(null, true);
    final Set result = new HashSet<>(list.length);
    for (FontData fontData : list)
      result.add(fontData.getName());
    return result;
  }
}
