package nortania;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Handles the links of rich styled labels and messages: clicking, tooltip and context menu.
 */
public interface StyleSettings {

  StyleSettings DEFAULT = new LinkMenuProvider();

  /**
   * Invoked when the link is clicked; {@code text} is the link's displayed text.
   */
  void openLink(@NotNull String link, @Nullable Object text);

  /**
   * Returns the URL the link points to, or null if it is no URL.
   */
  @Nullable
  default String normalizeUrl(@NotNull String link) {
    return null;
  }

  @Nullable
  default String getTooltip(@NotNull String link) {
    return normalizeUrl(link);
  }

  void addMenuItems(@NotNull String link, @Nullable Object text, @NotNull MenuBuilder menu, @NotNull Control menuOwner);
}
