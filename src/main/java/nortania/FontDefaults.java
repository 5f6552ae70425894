/*
 * Caches fonts and images for one SWT display: each one is made on first request, and dispose
 * releases them. The bold, small and title fonts copy the system font's font data with a new style
 * and a scaled height. The monospaced font comes from system properties, with platform defaults.
 * Every font made here goes into the fonts list so that dispose can free it. Images load from
 * class path resources, cached under the path plus an oversampling marker, and fall back to a
 * transparent placeholder. Disabled variants are cached per source image. Several getters are
 * aliases that return the same shared instance.
 */
package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageDataProvider;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Default fonts and images of the display; creates them on first use and disposes them with the display.
 */
public final class FontDefaults {

  /**
   * Platform-dependent family, used whenever the monospaceFont.name property is not set.
   */
  public static final String DEFAULT_MONOSPACE_NAME = Platform2.isWindows() ? "Consolas" : Platform2.isMac() ? "Menlo" : "Monospace";
  /**
   * Kept as a string because it doubles as the property default; getMonospacedFont parses it again
   * when the configured size is not a number.
   */
  public static final String DEFAULT_MONOSPACE_SIZE = Platform2.isMac() ? "12" : "10";

  private final Display display;
  private final List<Font> fonts = new ArrayList<>();
  private final Map<String, Image> images = new HashMap<>();
  /**
   * Keyed by object identity of the source image, so each distinct Image instance gets its own
   * disabled copy.
   */
  private final Map<Image, Image> disabledImages = new IdentityHashMap<>();

  private Font boldFont;
  private Font smallFont;
  private Font titleFont;
  private Font monospacedFont;

  public FontDefaults(@NotNull Display display) {
    this.display = display;
  }

  /**
   * Frees every registered font and every cached image, then empties the collections. Fonts that
   * come from the display are never in the list, so they are left alone.
   */
  public void dispose() {
    for (Font font : fonts) {
      font.dispose();
    }
    fonts.clear();
    for (Image image : disabledImages.values()) {
      image.dispose();
    }
    disabledImages.clear();
    for (Image image : images.values()) {
      image.dispose();
    }
    images.clear();
  }

  // Fonts

  @NotNull
  public Font getSystemFont() {
    // Owned by the display, so it is not registered and dispose does not free it.
    return display.getSystemFont();
  }

  @NotNull
  public Font getDefaultFont() {
    return getSystemFont();
  }

  @NotNull
  public Font getFont() {
    return getDefaultFont();
  }

  @NotNull
  public Font normalFont() {
    return getDefaultFont();
  }

  @NotNull
  public Font getBodyFont() {
    return getDefaultFont();
  }

  @NotNull
  public Font getDescriptionFont() {
    return getDefaultFont();
  }

  @NotNull
  public Font getLinkFont() {
    return getDefaultFont();
  }

  @NotNull
  public Font getHeaderFont() {
    return getDefaultFont();
  }

  @NotNull
  public Font boldFont() {
    // Derived once on first call; every later call returns the same registered instance.
    if (boldFont == null) {
      boldFont = deriveFont(SWT.BOLD, 1f);
    }
    return boldFont;
  }

  @NotNull
  public Font getMessageFont() {
    return boldFont();
  }

  @NotNull
  public Font getSmallFont() {
    if (smallFont == null) {
      // Scales the system height by 0.85; a 12 pt system font gives round(10.2) = 10 pt.
      smallFont = deriveFont(SWT.NORMAL, 0.85f);
    }
    return smallFont;
  }

  @NotNull
  public Font getHintFont() {
    return getSmallFont();
  }

  @NotNull
  public Font getInfoFont() {
    return getSmallFont();
  }

  @NotNull
  public Font getTitleFont() {
    if (titleFont == null) {
      // A 12 pt system font becomes 15 pt bold here.
      titleFont = deriveFont(SWT.BOLD, 1.25f);
    }
    return titleFont;
  }

  @NotNull
  public Font getHeadingFont() {
    return getTitleFont();
  }

  @NotNull
  public Font getHeadlineFont() {
    return getTitleFont();
  }

  /** The monospaced font configured by {@code monospaceFont.name} and {@code monospaceFont.size}. */
  @NotNull
  public Font getMonospacedFont() {
    if (monospacedFont == null) {
      final String name = SystemProperties.getProperty("monospaceFont.name", DEFAULT_MONOSPACE_NAME);
      int size;
      try {
        // The value is trimmed before parsing, so " 11 " is accepted; text such as "11pt" throws
        // and falls back to the platform default.
        size = Integer.parseInt(SystemProperties.getProperty("monospaceFont.size", DEFAULT_MONOSPACE_SIZE).trim());
      }
      catch (NumberFormatException e) {
        size = Integer.parseInt(DEFAULT_MONOSPACE_SIZE);
      }
      // Registered so that dispose frees it along with the derived fonts.
      monospacedFont = register(new Font(display, name, size, SWT.NORMAL));
    }
    return monospacedFont;
  }

  // Controls

  /** Gives the control the default font. */
  public void track(@NotNull Control control) {
    // Same effect as register(Control) and applyFont: the control gets the system font.
    applyFont(control);
  }

  /** Gives the control the default font. */
  public void register(@NotNull Control control) {
    applyFont(control);
  }

  /** Gives the shell the default font, inherited by its children. */
  public void add(@NotNull Shell shell) {
    applyFont(shell);
  }

  public void applyFont(@NotNull Control control) {
    control.setFont(getDefaultFont());
  }

  /** Styles a secondary (info) label. */
  public void styleLabel(@NotNull Label label) {
    label.setFont(getInfoFont());
  }

  // Images

  @NotNull
  public Image getImage(@NotNull String path) {
    return getImage(path, false);
  }

  /**
   * Returns the image of the class path resource (a blank placeholder if it is missing), cached.
   *
   * @param oversampling whether a {@code @2x} variant of the resource is used for high-DPI zoom levels
   */
  @NotNull
  public Image getImage(@NotNull String path, boolean oversampling) {
    // With oversampling, "icons/a.png" is cached as "icons/a.png#2x", so the plain and oversampled
    // images of one path are separate entries.
    final String key = oversampling ? path + "#2x" : path;
    Image image = images.get(key);
    if (image == null) {
      final ImageData loaded = loadImageData(path);
      // loadImageData returns null when reading fails; the image is then built from the blank
      // placeholder instead.
      final ImageData imageData = loaded != null ? loaded : createBlankImageData();
      if (oversampling) {
        final String hiResPath = getHiResPath(path);
        // At zoom 100 the provider returns the already loaded data. At zoom 200 it reads the @2x
        // resource when asked, which is null if that read fails. For any other zoom it returns
        // null, leaving that level to SWT.
        image = new Image(display, (ImageDataProvider) zoom -> zoom == 100 ? imageData : zoom == 200 ? loadImageData(hiResPath) : null);
      } else {
        image = new Image(display, imageData);
      }
      images.put(key, image);
    }
    return image;
  }

  @NotNull
  public Image getDisabledImage(@NotNull Image image) {
    // Each source image gets one disabled variant, made with SWT.IMAGE_DISABLE and cached until
    // dispose.
    return disabledImages.computeIfAbsent(image, source -> new Image(display, source, SWT.IMAGE_DISABLE));
  }

  // Helping

  @NotNull
  private Font deriveFont(int style, float heightFactor) {
    // Every FontData entry gets the same style and scale factor.
    final FontData[] fontData = getSystemFont().getFontData();
    for (FontData data : fontData) {
      data.setStyle(style);
      // Rounds the scaled height and never lets it drop below 1; 10 pt × 1.25 = 12.5 rounds to 13.
      data.setHeight(Math.max(1, Math.round(data.getHeight() * heightFactor)));
    }
    return register(new Font(display, fontData));
  }

  @NotNull
  private Font register(@NotNull Font font) {
    fonts.add(font);
    return font;
  }

  @NotNull
  private static String getHiResPath(@NotNull String path) {
    final int dot = path.lastIndexOf('.');
    return dot > path.lastIndexOf('/') ? path.substring(0, dot) + "@2x" + path.substring(dot) : path + "@2x";
  }

  /** A transparent 16x16 placeholder for an image resource that is not available. */
  @NotNull
  private static ImageData createBlankImageData() {
    // 16×16 at 32 bits per pixel, with direct red, green and blue masks. The new alpha array is
    // all zeros, so every pixel is fully transparent.
    final ImageData data = new ImageData(16, 16, 32, new PaletteData(0xFF0000, 0xFF00, 0xFF));
    data.alphaData = new byte[16 * 16];
    return data;
  }

  @Nullable
  private static ImageData loadImageData(@NotNull String path) {
    // The stream is closed by try-with-resources; any IOException from opening or decoding becomes
    // null.
    try (InputStream stream = ResourceUtils.openResource(path)) {
      return new ImageData(stream);
    }
    catch (IOException e) {
      return null;
    }
  }
}
