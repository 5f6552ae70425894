/*
 * Checkable action bound to a BooleanSetting2: executing it flips the setting and then runs the
 * callback, and any change to the setting, from here or elsewhere, updates the checked state
 * through the listener.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class ToggleAction extends Action implements ChangeListener4 {
  private final BooleanSetting2 setting;
  private final Runnable action;

  public ToggleAction(@NotNull final BooleanSetting2 setting, @NotNull Runnable action) {
    
    this.setting = setting;
    this.action = action;

    setEnabled(true);
    setCheckable(true);
    setChecked(setting.getValue());
    setting.addListener(this);
  }

  @Override
  protected void execute() {
    setting.setValue(!setting.getValue());
    action.run();
  }

  /**
   * The argument is ignored; the checked state is read from the bound setting.
   */
  public void onSettingChanged(BooleanSetting2 setting) {
    setChecked(this.setting.getValue());
  }

  @Override
  public void notifyChanged(Object subject) {
    onSettingChanged((BooleanSetting2)subject);
  }
}
