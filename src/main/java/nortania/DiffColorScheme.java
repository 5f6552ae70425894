/*
 * Declares the colors used by diff views and the HTML export. In the per-state methods, the
 * boolean argument chooses the side; callers pass true for the right side.
 */
package nortania;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

public interface DiffColorScheme extends ColorScheme2 {
  @NotNull
  Color changedColor(boolean rightSide);

  @NotNull
  Color textColor();

  @NotNull
  Color addedColor(boolean rightSide);

  @NotNull
  Color fileNameColor();

  @NotNull
  Color removedColor(boolean rightSide);

  @NotNull
  Color lineNumberColor();

  @NotNull
  Color equalColor(boolean rightSide);

  @NotNull
  Color leftColor(boolean rightSide);

  @NotNull
  Color rightColor(boolean rightSide);

  @NotNull
  Color getColor(TokenType tokenType);
}
