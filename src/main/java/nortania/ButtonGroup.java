package nortania;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;

/**
 * Ensures that at most one radio button is checked within one parent {@link Composite}.
 */
public final class ButtonGroup {
    /**
     * Radio buttons in group.
     */
    private final List<Button> selectionListener = new ArrayList<>();
    /**
     * Listeners to be invoked when selection changes.
     */
    private final List<Runnable> changeListeners = new ArrayList<>();
    /**
     * This listener is added to all controls of the group to ensure that only one control per
     * group is checked.
     */
    private final Listener selectionListener2 = event -> {
        if (event.type == SWT.Selection) {
            onSelection(event);
        }
        else if (event.type == SWT.FocusIn) {
            onFocusIn(event);
        }
    };

    public ButtonGroup() {
    }

    /**
     * Selects a group member. All other members are unselected.
     *
     * @param button member of the group to select.
     */
    public void select(@NotNull Button button) {
        // Button must belong to this group
        Check.assertTrue(selectionListener.contains(button));

        boolean changed = false;
        for (Button current : selectionListener) {
            changed |= setSelected(current, current == button);
        }
        if (!changed) {
            return;
        }

        fireChanged();
    }

    /**
     * Adds a radio button to this group. Its parent must have the {@link SWT#NO_RADIO_GROUP} style.
     *
     * @param button button to add.
     */
    public void addButton(@NotNull Button button) {
        Check.assertTrue((button.getStyle() & SWT.RADIO) != 0);
        Check.assertTrue((button.getParent().getStyle() & SWT.NO_RADIO_GROUP) != 0);

        // Only the first button of the group starts selected
        setSelected(button, selectionListener.isEmpty());

        selectionListener.add(button);

        button.addListener(SWT.Selection, selectionListener2);
        if (Platform2.isMac() && !Platform2.isMacAtLeast10_16()) {
            button.addListener(SWT.FocusIn, selectionListener2);
        }
    }

    /**
     * Adds a listener that is invoked when the selection of the group changes.
     * <p>
     * Listeners are invoked in the order in which they were added.
     *
     * @param listener listener to be called when the selection changes.
     */
    public void addChangeListener(@NotNull Runnable listener) {
        Check.assertTrue(!changeListeners.contains(listener));
        changeListeners.add(listener);
    }

    private void onSelection(@NotNull Event event) {
        if (event.widget instanceof Button button) {
            select(button);

            if (Platform2.isMac() && !button.isFocusControl()) {
                button.setFocus();
            }
        }
    }

    private void onFocusIn(@NotNull Event event) {
        if (event.widget instanceof Button button) {
            select(button);
        }
    }

    private void fireChanged() {
        for (Runnable listener : changeListeners) {
            listener.run();
        }
    }

    private boolean setSelected(Button button, boolean selected) {
        Object changeGuard = button.getData("miratra.selection");
        if (button.getSelection() == selected && Boolean.valueOf(selected).equals(changeGuard)) {
            return false;
        }

        // Remembers the selection state last set by this group
        button.setData("miratra.selection", selected);
        button.setSelection(selected);

        return true;
    }
}
