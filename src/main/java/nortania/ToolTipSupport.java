package nortania;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Tooltip support shared by editors, their gutters and tables: keeps one {@link Tooltip} per control.
 */
public final class ToolTipSupport {
  private final Map<Control, Tooltip> tooltips = new HashMap<>();

  @NotNull
  public Tooltip getTooltip(@NotNull Control control) {
    Tooltip tooltip = tooltips.get(control);
    if (tooltip == null) {
      tooltip = new Tooltip(control);
      tooltips.put(control, tooltip);
      control.addListener(SWT.Dispose, event -> tooltips.remove(control));
    }
    return tooltip;
  }
}
