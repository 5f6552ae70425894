package nortania;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Rule that applies the switch state of a {@link WidgetEnabler} to a dependent widget. */
public interface Rule {
  /**
   * Enables or disables the target; {@code focusButtons} are the switch controls that may take the focus away
   * from a target being disabled.
   */
  void setSelected(boolean enabled, @NotNull List focusButtons);

  /** @return whether the target is currently enabled */
  boolean isSelected();
}
