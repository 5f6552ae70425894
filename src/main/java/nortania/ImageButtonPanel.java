/*
 * Pairs an input field (the host) with an image button and leaves onAction to subclasses. Visible
 * and enabled flags are kept here; changing either one pushes both flags to the host and the
 * button through syncState. Most other methods delegate to the host.
 */
package nortania;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Custom panel that consists of a text input and an image button.
 */
public abstract class ImageButtonPanel {

    /**
     * Wrapper around the SWT button, created once in the constructor and read through getButton.
     */
    private final ActionButton button;
    protected final AbstractInputField host;

    /**
     * Both flags start true, so the first setter call with true changes nothing.
     */
    private boolean visible = true;
    private boolean enabled = true;

    protected ImageButtonPanel(
        @NotNull AbstractInputField inputField,
        @NotNull Image buttonImage,
        @NotNull String buttonHint,
        @NotNull Composite parent
    ) {
        this.host = inputField;
        button = new ButtonAction(this, buttonImage, buttonHint);
        button.createButton(parent);
    }

    protected abstract void onAction();

    public boolean getVisible() {
        return visible;
    }

    public void setVisible2(boolean value) {
        // An unchanged value returns early and skips syncState.
        if(visible == value) return;

        this.visible = value;
        syncState();
    }

    public void setEnabled(boolean value) {
        if(enabled == value) return;

        this.enabled = value;
        // The host follows the enabled flag directly, while the button also depends on visibility.
        host.setEnabled(value);
        syncState();
    }

    public void setButtonVisible(boolean value) {
        // The host receives the stored visible flag, not the argument, and neither flag changes,
        // so the next syncState overrides the button's visibility.
        host.setVisible3(visible);
        button.getButton().setVisible(value);
    }

    public void setLabel(@Nullable String s) {
        host.setText(s);
    }

    public final void updateHost() {
        host.finish();
    }

    public final void attachTo(MnemonicAssigner visitor) {
        host.assignMnemonics(visitor);
        visitor.addButton(getButton());
    }

    public void layoutHost() {
        host.getMainControl().getParent().layout();
    }

    public final AbstractInputField getHost() {
        return host;
    }

    @NotNull
    public final Button getButton() {
        final Button result = button.getButton();
        return result;
    }

    public Control getHostControl() {
        return host.createControl();
    }

    public boolean isHostEmpty() {
        // Only a null text counts as empty.
        return (host.getText2() == null);
    }

    public void addChangeListener(@NotNull Runnable listener) {
        // Adapts the Runnable to an editor listener and ignores the editor argument.
        host.addListener(editor -> listener.run());
    }

    public void addHostItem(@NotNull EditorListener item) {
        host.addListener(item);
    }

    private void syncState() {
        host.setVisible3(visible);
        button.getButton().setVisible(visible);
        // For example, visible true with enabled false shows the button but disables it, and
        // visible false disables it whatever enabled is.
        button.setEnabled(visible && enabled);
    }
}
