/*
 * Supplies diff and merge colours from a ConflictColors settings source, with one CachedColor per
 * colour role. Each getter reads the settings on every call, then does one of three things: stores
 * the chosen colour in its cache with setColor, derives one through resolveColor, or, for the
 * selected equal, left and right variants, blends the base colour with black. Token colours come
 * from the ColorTheme base.
 */
package nortania;

import java.util.function.Supplier;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

public final class ThemedColors extends ColorTheme implements ColorScheme3 {

  /**
   * Static factory; the constructor is private, so outside code can create instances only through
   * this method.
   */
  public static ThemedColors create(Supplier<ConflictColors> settings) {
    return new ThemedColors(settings);
  }

  /**
   * Each getter uses its own cache field, and no field is shared between two getters.
   */
  private final CachedColor selectionCache = new CachedColor();
  private final CachedColor conflictCache = new CachedColor();
  private final CachedColor conflictLightCache = new CachedColor();
  private final CachedColor changedCache = new CachedColor();
  private final CachedColor changedLightCache = new CachedColor();
  private final CachedColor textCache = new CachedColor();
  private final CachedColor addedCache = new CachedColor();
  private final CachedColor addedLightCache = new CachedColor();
  private final CachedColor fileNameCache = new CachedColor();
  private final CachedColor removedCache = new CachedColor();
  private final CachedColor removedLightCache = new CachedColor();
  private final CachedColor lineNumberCache = new CachedColor();
  private final CachedColor equalCache = new CachedColor();
  private final CachedColor leftCache = new CachedColor();
  private final CachedColor rightCache = new CachedColor();
  private final CachedColor equalBlendedCache = new CachedColor();
  private final CachedColor leftBlendedCache = new CachedColor();
  private final CachedColor rightBlendedCache = new CachedColor();

  private ThemedColors(Supplier<ConflictColors> settings) {
    super(settings);
  }

  @Override
  public @NotNull Color getHighlightColor(boolean isConflict) {
    // True returns the light conflict colour and false the plain one, each through its own cache.
    if (isConflict) {
      return conflictLightCache.setColor(((ConflictColors) getSettings()).getConflictLightColor());
    } else {
      return conflictCache.setColor(((ConflictColors) getSettings()).getConflictColor());
    }
  }

  @Override
  public @NotNull Color getColor(TokenType tokenType) {
    // Delegates to the ColorTheme base, without any cache from this class.
    return getTokenColor(tokenType);
  }

  @Override
  public @NotNull Color getSelectionColor() {
    // The selection uses the plain conflict colour, passed through resolveColor on its own cache
    // rather than through setColor.
    return resolveColor(selectionCache, ((ConflictColors) getSettings()).getConflictColor());
  }

  @Override
  public @NotNull Color changedColor(boolean selected) {
    // selected picks the light modified background. The added and removed getters follow the same
    // pattern.
    if (selected) {
      return changedLightCache.setColor(((ConflictColors) getSettings()).getBackgroundModifiedLight());
    } else {
      return changedCache.setColor(((ConflictColors) getSettings()).getBackgroundModified());
    }
  }

  @Override
  public @NotNull Color textColor() {
    // Derived from the modified background through resolveColor. fileNameColor and lineNumberColor
    // do the same with the added and removed backgrounds.
    return resolveColor(textCache, ((ConflictColors) getSettings()).getBackgroundModified());
  }

  @Override
  public @NotNull Color addedColor(boolean selected) {
    if (selected) {
      return addedLightCache.setColor(((ConflictColors) getSettings()).getBackgroundAddedLight());
    } else {
      return addedCache.setColor(((ConflictColors) getSettings()).getBackgroundAdded());
    }
  }

  @Override
  public @NotNull Color fileNameColor() {
    return resolveColor(fileNameCache, ((ConflictColors) getSettings()).getBackgroundAdded());
  }

  @Override
  public @NotNull Color removedColor(boolean selected) {
    if (selected) {
      return removedLightCache.setColor(((ConflictColors) getSettings()).getBackgroundRemovedLight());
    } else {
      return removedCache.setColor(((ConflictColors) getSettings()).getBackgroundRemoved());
    }
  }

  @Override
  public @NotNull Color lineNumberColor() {
    return resolveColor(lineNumberCache, ((ConflictColors) getSettings()).getBackgroundRemoved());
  }

  @Override
  public @NotNull Color equalColor(boolean selected) {
    // When not selected, the CS background is stored as is. When selected, it is blended with
    // black in a separate cache. Left and right follow the same rule with the added and removed CS
    // backgrounds.
    Color base = ((ConflictColors) getSettings()).getBackgroundModifiedCS();
    return selected ? equalBlendedCache.blendColor(base, ColorUtils.BLACK) : equalCache.setColor(base);
  }

  @Override
  public @NotNull Color leftColor(boolean selected) {
    Color base = ((ConflictColors) getSettings()).getBackgroundAddedCS();
    return selected ? leftBlendedCache.blendColor(base, ColorUtils.BLACK) : leftCache.setColor(base);
  }

  @Override
  public @NotNull Color rightColor(boolean selected) {
    Color base = ((ConflictColors) getSettings()).getBackgroundRemovedCS();
    return selected ? rightBlendedCache.blendColor(base, ColorUtils.BLACK) : rightCache.setColor(base);
  }
}
