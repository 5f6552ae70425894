/*
 * Radio-button editor that maps each button to a value and tracks the chosen one. addOption
 * creates buttons in a shared ButtonGroup with one change listener per button; when the group
 * changes, the selected button's listener updates selectedValue and calls flushChanges.
 * selectValue goes the other way, finding the option via the Equivalence and selecting its button.
 */
package nortania;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RadioGroupField extends EditorBase {
    private final StateChangeNotifier selectionModel =
            new StateChangeNotifier();
    /**
     * RadioOption entries in insertion order, which every lookup and button list follows.
     */
    private final List options = new ArrayList();
    private final ButtonGroup valueSelector = new ButtonGroup();
    private final Equivalence comparator;
    private final Composite parent;
    protected final Label label;
    private Object selectedValue;

    public RadioGroupField(@Nullable String label, @NotNull Composite parent) {
        this(label, Equivalence.IDENTITY, parent);
    }

    public RadioGroupField(@Nullable String label, @NotNull Equivalence comparator,
                           @NotNull Composite parent) {
        super();
        SwtThreads.checkSwtThread();
        this.comparator = comparator;
        this.parent = parent;
        // isSelectionRequired is called from this constructor, so an override runs before the
        // subclass's fields are set and must not rely on them; a null text creates no label.
        this.label = label != null ? LabelFactory.createEditorLabelFlagged(
                label, this, parent, isSelectionRequired()) : null;

    }

    @Override
    @NotNull
    public final Control getControl() {
        return label;
    }

    @Override
    public boolean isMainControlVisibleFlag() {
        // Visibility is judged by the first option's button, so at least one option must exist or
        // List.get(0) throws.
        return ((RadioOption) options.get(0)).getButton().getVisible();
    }

    @Override
    public boolean isMainControlVisible() {
        return ((RadioOption) options.get(0)).getButton().isVisible();
    }

    @Override
    public void setVisible3(boolean visible) {
        if (label != null) {
            label.setVisible(visible);
        }
        for (RadioOption option : (List<RadioOption>) options) {
            option.button.setVisible(visible);
        }
    }

    @Override
    @NotNull
    public final Control getMainControl() {
        throw new UnsupportedOperationException();
    }

    @Override
    protected void onEnabledChanged() {
        boolean enabled = isEnabled();
        if (label != null) {
            label.setEnabled(enabled);
        }
        // Each button is enabled only if both the field and its own option are enabled.
        for (RadioOption option : (List<RadioOption>) options) {
            selectionModel.setEnabledAndNotify(option.getButton(),
                    option.isEnabled() && enabled);
        }
    }

    @Override
    protected boolean beforeShow() {
        // True when focus already sits on one of the group's buttons, which lets reveal leave
        // focus where it is.
        return getButtons().contains(parent.getDisplay().getFocusControl());
    }

    @Override
    public void reveal() {
        if (beforeShow()) {
            return;
        }
        Button button = findSelectedButton();
        Metrics.setFocusIfNeeded(button != null ? button :
                getMainControl());
    }


    public void forEachButton(@NotNull MnemonicAssigner
                                      assigner) {
        for (RadioOption option : (List<RadioOption>) options) {
            assigner.addButton(option.getButton());
        }
    }

    protected boolean isSelectionRequired() {
        return true;
    }

    public Object getSelectedValue() {
        return selectedValue;
    }

    public void selectValue(Object value) {
        setButtonValue(findOption(value).getButton(), value);
    }

    public void addLabeledOption(Labeled labeled) {
        addOption(labeled.getLabel(), labeled);
    }

    public void addOption(String text, @Nullable Object value) {
        final Button button = WidgetFactory.createRadioButton(text, valueSelector, parent);
        attachTo(this, button);
        // Each listener acts only when its own button is the selected one, so one group change
        // updates selectedValue once.
        valueSelector.addChangeListener((Runnable) () -> {
            if (button.getSelection()) {
                selectButton(button);
            }
        });
        // The first button added must already be selected; its value becomes the initial
        // selectedValue, and later options leave it unchanged.
        if (options.isEmpty()) {
            Check.assertTrue(button.getSelection());
            selectedValue = value;
        }
        options.add(new RadioOption(button, value));
    }

    public List getButtons() {
        List result = new ArrayList();
        for (RadioOption option : (List<RadioOption>) options) {
            result.add(option.button);
        }
        return result;
    }

    @Nullable
    private Button findSelectedButton() {
        Iterator iterator = options.iterator();
        while (iterator.hasNext()) {
            RadioOption option = (RadioOption) iterator.next();
            Button button = option.getButton();

            if (button.getSelection()) {
                return button;
            }
        }return null;
    }

    private RadioOption findOption(Object value) {
        for (RadioOption option : (List<RadioOption>) options) {
            // Matches with the Equivalence given at construction, identity by default; no match
            // throws IllegalArgumentException.
            if (comparator.areEqual(option.getValue(), value)) {
                return option;
            }
        }throw new IllegalArgumentException("Invalid value " + value);
    }

    /**
     * A button not in options is ignored; a match stores its option's value and flushes even if
     * that value was already selected.
     */
    private void selectButton(Button button) {
        for (RadioOption option : (List<RadioOption>) options) {
            if (option.getButton() == button) {
                selectedValue = option.getValue();
                flushChanges();
                return;
            }
        }
    }

    private void setButtonValue(Button button, Object value) {
        valueSelector.select(button);
        // Uses reference comparison, not the Equivalence: reselecting the same object skips
        // flushChanges, and the caller's object is stored, which may differ from the option's
        // under a looser Equivalence.
        if (this.selectedValue != value) {
            selectedValue = value;
            flushChanges();
        }
    }
}
