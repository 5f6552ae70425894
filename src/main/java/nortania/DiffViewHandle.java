package nortania;

import org.jetbrains.annotations.NotNull;

public interface DiffViewHandle extends ItemGroup {
  void setAutoScroll(boolean value);

  void setModel(@NotNull Environment2 model);

  boolean isSynchronizing(boolean includeViewDependency);

  void setSelected(boolean value);
}
