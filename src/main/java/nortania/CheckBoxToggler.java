/*
 * Wraps a tri-state checkbox so that disabling it forces a fixed value while remembering the
 * user's choice, which is put back when the box is enabled again.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Helper class that remembers checkbox state
 * before disabling it and restores it when enabling back.
 */
public final class CheckBoxToggler {
    private final TriStateCheckBox checkBox;
    private final boolean disabledValue;
    private boolean savedValue;

    public CheckBoxToggler(@NotNull TriStateCheckBox checkBox, boolean disabledValue) {
        this.checkBox = checkBox;
        this.disabledValue = disabledValue;
        // The box must start enabled, because savedValue is only filled in on the first switch to
        // disabled.
        Check.assertTrue(checkBox.isEnabled());
    }

    public void setEnabled(boolean enabled) {
        if(enabled == checkBox.isEnabled()) return;
        if(enabled) {
            checkBox.setEnabled(true);
            checkBox.setSelected(savedValue);
        } else {
            savedValue = checkBox.isSelected();
            checkBox.setEnabled(false);
            checkBox.setSelected(disabledValue);
        }
    }
}
