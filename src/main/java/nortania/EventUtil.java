/*
 * Thin static wrappers over SWT. Filters are registered on the display for KeyDown only, so a
 * listener added here sees key presses of all the display's widgets and must be removed with the
 * same display.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

/** Static SWT event helpers: display-wide key-down filters and menu item accelerators. */
public final class EventUtil {

  private EventUtil() {
  }

  public static void addFilter(@NotNull Listener listener, @NotNull Display display) {
    display.addFilter(SWT.KeyDown, listener);
  }

  public static void removeFilter(@NotNull Listener listener, @NotNull Display display) {
    display.removeFilter(SWT.KeyDown, listener);
  }

  public static void setAccelerator(@NotNull MenuItem menuItem, int accelerator) {
    menuItem.setAccelerator(accelerator);
  }
}
