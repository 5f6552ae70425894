package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Theme colors of secondary item texts (file system names, free space, paths).
 */
public final class TextStyles {

  private static final ColorRef SECONDARY = new ColorRef("table.auxiliary.foregroundDark");

  @NotNull
  public static ColorRef getSecondary() {
    return SECONDARY;
  }
}
