package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * UI element for managing focus.
 */
public final class FocusAwareControl {

    /**
     * Create a new UI element bound to specified source of settings.
     *
     * @param settings settings
     */
    public FocusAwareControl(EditorSettings settings) {
        this.settings = settings;
    }

    /**
     * Create control on a specified parent widget.
     *
     * @param parent parent
     * @return control
     */
    public Control createControl(Composite parent) {
        Composite group = WidgetFactory.createInheritingComposite(parent);

        // Focus next change check box
        checkBox = new TriStateCheckBox(OptionLabels.getFocusNextLabel(), group);

        // Initial state; only these two modes are supported here
        final FocusMode initialMode = settings.getFocusMode();
        Check.assertTrue(initialMode == FocusMode.NONE || initialMode == FocusMode.FOCUS_NEXT_CHANGE);
        checkBox.setSelected(initialMode == FocusMode.FOCUS_NEXT_CHANGE);

        BorderManager.create(group)
                .add(checkBox);

        return group;
    }

    /**
     * Attach the check box to the specified mnemonic assigner.
     *
     * @param titleArea mnemonic assigner
     */
    public void setInput(MnemonicAssigner titleArea) {
        checkBox.attachTo(titleArea);
    }

    /**
     * Save settings.
     */
    public void saveState() {
        settings.setFocusNextChangeAfterTakingChange(checkBox.isSelected());
    }

    private TriStateCheckBox checkBox;

    private final EditorSettings settings;

}
