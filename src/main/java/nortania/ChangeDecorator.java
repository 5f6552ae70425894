package nortania;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Supplies colours and offsets for drawing the changes of a compare panel. */
public interface ChangeDecorator {
  @Nullable
  Color getBackground(@NotNull Object item);

  @Nullable
  Color getForeground(@NotNull Object item);

  int getRemovedOffset(Object node);

  int getInsertedOffset(Object node);
}
