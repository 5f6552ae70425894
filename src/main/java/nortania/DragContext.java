package nortania;

import org.jetbrains.annotations.Nullable;

/**
 * The objects of the drag that currently runs inside the application, for drop targets of the same application.
 */
final class DragContext {
  @Nullable
  private static Object current;

  private DragContext() {
  }

  static @Nullable Object current() {
    return current;
  }

  static void set(@Nullable Object data) {
    current = data;
  }
}
