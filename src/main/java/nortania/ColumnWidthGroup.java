package nortania;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Groups the controls of a column across several layouts, so that the column gets the same
 * width everywhere: the widest preferred width of the group's controls.
 */
public final class ColumnWidthGroup {
  private final List<Control> controls = new ArrayList<>();

  public void add(@NotNull Control control) {
    controls.add(control);
    control.addListener(SWT.Dispose, event -> controls.remove(control));
  }

  public int getWidth() {
    int width = 0;
    for (Control control : controls) {
      width = Math.max(width, control.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
    }
    return width;
  }
}
