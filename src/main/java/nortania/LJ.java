/*
 * Contract through which a diff editor asks for its colours: the overall and per-side backgrounds,
 * per-line colours before and after a line, line highlights, and an optional label for a line of a
 * document.
 */
package nortania;

import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Supplies the colours of a diff editor's lines and differences. */
public interface LJ {
  Color getBackground(boolean differences);

  @Nullable
  Color getLineColor(int line);

  @Nullable
  Color getColorBefore(int line, boolean normal);

  @Nullable
  Color getColorAfter(int line, boolean normal);

  List getLineHighlights(int line);

  boolean isHighlightSupported();

  @Nullable
  String getLabel(EditorDocument note, int line, boolean selected);

  @NotNull
  Color getLeftBackground();

  @NotNull
  Color getRightBackground();
}
