package nortania;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** List model that a speed search can query and select items in. */
public interface SearchableList {
  @NotNull
  Control getControl();

  void addHideListener(@NotNull Runnable listener);

  void addRefreshListener(@NotNull Runnable listener);

  int getItemCount();

  /** @return index of the selected item, -1 if none */
  int getSelectedIndex();

  @Nullable
  Object getItem(int index);

  void select(@NotNull Object item);
}
