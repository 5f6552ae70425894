/*
 * Shows an ObservableFlag as a check item whose mark starts from the flag's state; each execute
 * inverts the mark and writes the new value to the flag.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

final class ToggleSettingAction extends Action {
    private final ObservableFlag setting;

    public ToggleSettingAction(@NotNull ObservableFlag flag) {
       super();
       setting = flag;
       this.setChecked(true);
       this.setEnabled(flag.getEnabled());
    }

    @Override
    protected void execute() {
        // A mark that is on gives false here, which then goes to both the mark and the flag, so
        // they stay equal.
        final boolean isChecked = !isChecked();
        setEnabled(isChecked);
        setting.setEnabled(isChecked);
    }

    // here setChecked(true) makes the action a check item and setEnabled sets its check mark
    @Override
    public void setChecked(boolean checkable) {
        setCheckable(checkable);
    }

    @Override
    public void setEnabled(boolean checked) {
        super.setChecked(checked);
    }
}
