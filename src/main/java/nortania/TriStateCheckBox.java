/*
 * Editor around an SWT checkbox that can cycle through a grayed third state. The constructor
 * builds the checkbox through the decorator, registers it, and hooks selection events to
 * cycleState, which adjusts the grayed and selected state and flushes changes. Changes to the
 * enabled state are passed to registered state listeners through the notifier.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TriStateCheckBox extends EditorBase {
    private final String labelKey;
    private final StateChangeNotifier bindings = new StateChangeNotifier();

    private final Button checkBox;
    private final Control control;

    /**
     * Gates the grayed cycle in cycleState; setSelected clears it.
     */
    private boolean triStateEnabled;

    public TriStateCheckBox(@NotNull String label, @NotNull Composite parent) {
        this(label, LabelledControlWrapper.NO_OP, parent);
    }

    public TriStateCheckBox(@NotNull String key, @NotNull ControlWrapper gridDecorator, @NotNull Composite parent) {
        labelKey = key;

        checkBox = WidgetFactory.createCheckbox(MnemonicText.escape(key), gridDecorator.wrapComposite(parent));
        attachTo(this, checkBox);
        control = gridDecorator.wrapControl(checkBox);

        checkBox.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                cycleState();
            }
        });
    }

    /**
     * Returns null; callers that need the widget use getMainControl, which gives the decorated
     * control.
     */
    @SuppressWarnings({"NullableProblems"})
    @Nullable
    public Control getControl() {
        return null;
    }

    @NotNull
    public Control getMainControl() {
        final Control result = control;
        return result;
    }

    protected void onEnabledChanged() {
        bindings.setEnabledAndNotify(checkBox, isEnabled());
    }

    public void attachTo(@NotNull MnemonicAssigner visitor) {
        visitor.addButton(checkBox);
    }

    void addHandler(@NotNull StateListener handler) {
        bindings.addListener(handler);
    }

    public boolean isSelected() {
        return checkBox.getSelection();
    }

    public void setSelected(boolean selected) {
        triStateEnabled = false;
        // Setting the current value again returns without flushing, so no change is reported.
        if(checkBox.getSelection() == selected) {
            return;
        }
        checkBox.setSelection(selected);
        flushChanges();
    }

    private void cycleState() {
        // With tri-state on, a grayed box becomes plain and an unselected box becomes grayed and
        // selected, while a selected box that is not grayed is left as it is.
        if(triStateEnabled) {
            final boolean grayed = checkBox.getGrayed();
            final boolean selected = checkBox.getSelection();

            if(grayed) {
                Check.assertTrue(!selected);
                checkBox.setGrayed(false);
            } else if(!selected) {
                checkBox.setGrayed(true);
                checkBox.setSelection(true);
            }
        }
        flushChanges();
    }
}
