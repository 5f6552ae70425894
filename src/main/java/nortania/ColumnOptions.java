package nortania;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Per-cell options of a table/tree column: tooltip, colored text and an optional painter.
 */
public interface ColumnOptions {
  @Nullable
  String getTooltip(@NotNull Object elem, @NotNull Point point);

  void fillWithColor(@NotNull Object elem, boolean bold, @NotNull ProcessingContext context);

  @Nullable
  Painter setValue(@NotNull Object elem);
}
