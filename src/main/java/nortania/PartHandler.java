package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Renders one part (leading or trailing) of a split list-item panel.
 */
public interface PartHandler<T> {

  /**
   * Renders {@code part} into {@code context}; {@code active} tells whether the item is selected/hovered.
   */
  void process(@NotNull T part, boolean active, @NotNull ProcessingContext context);

  /**
   * Tells whether this part is laid out at the trailing (right) end of the panel.
   */
  boolean isTrailing();
}
