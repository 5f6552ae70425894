package nortania;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Enables the target editor while the switch of a {@link WidgetEnabler} is on (or, if created
 * with {@code whenOn == false}, while it is off); optionally hides the disabled editor.
 */
final class EditorRule implements Rule {
  private final EditorBase target;
  private final boolean whenOn;
  private final boolean changeVisibility;

  EditorRule(@NotNull EditorBase target, boolean whenOn, boolean changeVisibility) {
    this.target = target;
    this.whenOn = whenOn;
    this.changeVisibility = changeVisibility;
  }

  @Override
  public void setSelected(boolean enabled, @NotNull List focusButtons) {
    WidgetEnabler.applyEnabled(target, enabled == whenOn, changeVisibility, focusButtons);
  }

  @Override
  public boolean isSelected() {
    return target.isEnabled();
  }
}
