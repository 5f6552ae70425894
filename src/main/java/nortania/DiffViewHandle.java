package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Comparison view contract that adds auto-scroll, model, selection and line-wrap setters to
 * ComparisonGroup, plus a query of whether the view is synchronizing.
 */
public interface DiffViewHandle extends ComparisonGroup {
  void setAutoScroll(boolean value);

  void setModel(@NotNull Environment2 model);

  boolean isSynchronizing(boolean includeViewDependency);

  void setSelected(boolean value);

  void setLineWrap(boolean wrap);
}
