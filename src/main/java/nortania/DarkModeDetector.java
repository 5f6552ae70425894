package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/** Detects whether the operating system (on Linux: the GTK theme) uses a dark appearance. */
public final class DarkModeDetector {

  public static boolean isDarkMode(@NotNull Display display) {
    if (Display.isSystemDarkTheme()) {
      return true;
    }
    if (!Platform2.isLinux()) {
      return false;
    }
    // GTK themes not named "...dark" may still be dark: judge by the widget background.
    final RGB background = display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND).getRGB();
    final double luminance = 0.299 * background.red + 0.587 * background.green + 0.114 * background.blue;
    return luminance < 128;
  }
}
