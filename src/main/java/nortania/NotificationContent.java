package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Content area that notifications render their message body into.
 */
public interface NotificationContent {
  void addText(@NotNull String text);

  void addBold(@NotNull String text);

  void addSpacing(int lines);
}
