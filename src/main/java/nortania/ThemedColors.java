package nortania;

import java.util.function.Supplier;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

public final class ThemedColors extends ColorTheme implements ColorScheme3 {

  public static ThemedColors create(Supplier<ConflictColors> settings) {
    return new ThemedColors(settings);
  }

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
    if (isConflict) {
      return conflictLightCache.setColor(((ConflictColors) settings()).getConflictLightColor());
    } else {
      return conflictCache.setColor(((ConflictColors) settings()).getConflictColor());
    }
  }

  @Override
  public @NotNull Color getSelectionColor() {
    return resolveColor(selectionCache, ((ConflictColors) settings()).getConflictColor());
  }

  @Override
  public @NotNull Color changedColor(boolean selected) {
    if (selected) {
      return changedLightCache.setColor(((ConflictColors) settings()).getChangedLightColor());
    } else {
      return changedCache.setColor(((ConflictColors) settings()).getChangedColor());
    }
  }

  @Override
  public @NotNull Color textColor() {
    return resolveColor(textCache, ((ConflictColors) settings()).getChangedColor());
  }

  @Override
  public @NotNull Color addedColor(boolean selected) {
    if (selected) {
      return addedLightCache.setColor(((ConflictColors) settings()).getAddedLightColor());
    } else {
      return addedCache.setColor(((ConflictColors) settings()).getAddedColor());
    }
  }

  @Override
  public @NotNull Color fileNameColor() {
    return resolveColor(fileNameCache, ((ConflictColors) settings()).getAddedColor());
  }

  @Override
  public @NotNull Color removedColor(boolean selected) {
    if (selected) {
      return removedLightCache.setColor(((ConflictColors) settings()).getRemovedLightColor());
    } else {
      return removedCache.setColor(((ConflictColors) settings()).getRemovedColor());
    }
  }

  @Override
  public @NotNull Color lineNumberColor() {
    return resolveColor(lineNumberCache, ((ConflictColors) settings()).getRemovedColor());
  }

  @Override
  public @NotNull Color equalColor(boolean selected) {
    Color base = ((ConflictColors) settings()).getEqualColor();
    return selected ? equalBlendedCache.blendColor(base, ColorUtils.BLACK) : equalCache.setColor(base);
  }

  @Override
  public @NotNull Color leftColor(boolean selected) {
    Color base = ((ConflictColors) settings()).getLeftColor();
    return selected ? leftBlendedCache.blendColor(base, ColorUtils.BLACK) : leftCache.setColor(base);
  }

  @Override
  public @NotNull Color rightColor(boolean selected) {
    Color base = ((ConflictColors) settings()).getRightColor();
    return selected ? rightBlendedCache.blendColor(base, ColorUtils.BLACK) : rightCache.setColor(base);
  }
}
