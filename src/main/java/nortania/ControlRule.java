package nortania;

import java.util.List;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Enables the target control while the switch of a {@link WidgetEnabler} is on.
 */
final class ControlRule implements Rule {
  private final Control target;

  ControlRule(@NotNull Control target) {
    this.target = target;
  }

  @Override
  public void setSelected(boolean enabled, @NotNull List focusButtons) {
    WidgetEnabler.setControlEnabled(target, enabled, focusButtons);
  }

  @Override
  public boolean isSelected() {
    return target.isEnabled();
  }
}
