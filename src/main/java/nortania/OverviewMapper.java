package nortania;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

/** Maps a change to the line range and colours shown in an {@link OverviewRuler}. */
public interface OverviewMapper<T> {
  int getLeftLine(T change);

  int getRightLine(T change);

  Color getLeftColor(@NotNull T change);

  Color getRightColor(@NotNull T change);
}
