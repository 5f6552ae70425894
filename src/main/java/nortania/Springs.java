package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Combo;
import org.jetbrains.annotations.NotNull;

/**
 * Makes an editable combo box select its whole text when it gains the focus, so that typing replaces the value.
 */
public final class Springs {

  public static void install(@NotNull Combo combo) {
    combo.addListener(SWT.FocusIn, event -> combo.getDisplay().asyncExec(() -> {
      if (!combo.isDisposed() && combo.isFocusControl()) {
        combo.setSelection(new Point(0, combo.getText().length()));
      }
    }));
  }
}
