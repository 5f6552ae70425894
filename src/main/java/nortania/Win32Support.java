package nortania;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Windows-only set-up of a new display: tables, trees and scroll bars follow the system's dark mode.
 */
final class Win32Support {
  private Win32Support() {
  }

  static void init(@NotNull Display display) {
    display.setData("org.eclipse.swt.internal.win32.useDarkModeExplorerTheme", DarkModeDetector.isDarkMode(display));
  }
}
