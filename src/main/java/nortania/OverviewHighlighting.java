package nortania;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

/** Source of additionally highlighted lines (e.g. search hits) shown in an {@link OverviewRuler}. */
public interface OverviewHighlighting {
  boolean isHighlighted(int line);

  @NotNull
  Color getColor();
}
