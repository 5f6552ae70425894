package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;

/**
 * Keeps the colors of a text view up to date when the system colors or theme change, until the view is disposed.
 */
public final class ColorBinder {

  public static void register(@NotNull LineTextView view, @NotNull ColorScheme2 colors) {
    final Composite control = view.getControl();
    final Display display = control.getDisplay();
    final Listener listener = event -> {
      if (control.isDisposed()) {
        return;
      }
      control.setBackground(colors.getDefaultBackground());
      view.refreshColors();
    };
    display.addListener(SWT.Settings, listener);
    control.addListener(SWT.Dispose, event -> display.removeListener(SWT.Settings, listener));
  }
}
