package nortania;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

/**
 * The named colors of a text theme; base of the color schemes.
 */
public interface ColorSet {
  @NotNull
  Color getCursor();

  @NotNull
  Color getLineNumber();

  @NotNull
  Color getComment();

  @NotNull
  Color getString();

  @NotNull
  Color getNumber();

  @NotNull
  Color getTokenColor(@NotNull TokenType type);

  @NotNull
  Color getDiff();

  @NotNull
  Color getError();

  @NotNull
  Color getLink();
}
