/*
 * Extends DiffColorScheme with a non-null selection colour and a highlight colour chosen by
 * conflict state.
 */
package nortania;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

public interface ColorScheme3 extends DiffColorScheme {
  @NotNull
  Color getHighlightColor(boolean isConflict);

  @NotNull
  Color getSelectionColor();
}
