package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Adds the context menu items for a line of a text view.
 */
public interface LineMenuProvider {
  /**
   * @param line   the line the menu was opened on
   * @param offset the caret offset, {@code null} if unknown
   */
  void createMenuItems(int line, @Nullable Integer offset, @NotNull MenuBuilder menu);
}
