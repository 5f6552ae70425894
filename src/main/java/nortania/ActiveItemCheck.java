/*
 * Enables the target widgets only while the given tri-state checkbox is both enabled and selected,
 * as the WidgetEnabler condition.
 */
package nortania;

import java.util.List;

class ActiveItemCheck extends WidgetEnabler {
    final TriStateCheckBox condition;

    ActiveItemCheck(List targets, Rule[] listeners,
                    TriStateCheckBox condition) {
        super(targets, listeners);
        this.condition = condition;
    }

    @Override
    protected boolean shouldEnable() {
        return condition.isEnabled() && condition.isSelected();
    }
}
