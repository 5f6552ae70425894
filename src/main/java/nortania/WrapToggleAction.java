/*
 * A checkable action that starts from the stored setting. When run, it flips its checked state,
 * stores the new value and applies it to the view's line wrap.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class WrapToggleAction extends Action {
  private final DiffViewHandle view;
  private final BooleanSetting2 settings;

  public WrapToggleAction(@NotNull DiffViewHandle view, @NotNull BooleanSetting2 settings) {
    super();
    this.view = view;
    this.settings = settings;
    this.setCheckable(true);
    this.setChecked(settings.getValue());
  }

  @Override
  protected void execute() {
    boolean newState = !this.isChecked();
    this.setChecked(newState);
    this.settings.setValue(newState);
    this.view.setLineWrap(newState);
  }
}
