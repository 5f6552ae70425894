/*
 * Menu action bound to an ObservableFlag; each run negates its checked state and writes the result
 * to both its own enabled state and the flag.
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
        final boolean isChecked = !isChecked();
        setEnabled(isChecked);
        setting.setEnabled(isChecked);
    }
}
