/*
 * Wraps an Action that holds an image and text, and places it behind a Button; subclasses supply
 * onAction. The constructor builds the action, and setEnabled forwards to it. createButton must
 * run before getButton, which otherwise throws IllegalStateException. Null arguments go to fail,
 * which turns a code into an exception with a message.
 */
package nortania;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

public abstract class ActionButton {
    private final Action action;
    private Button button;

    protected abstract void onAction();

    /**
     * A null image fails with code 0 and a null text with code 1, each throwing
     * IllegalArgumentException that names argument 0 or 1.
     */
    public ActionButton(@NotNull Image image, @NotNull String text) {
        if (image == null) {
            fail(0);
        }

        if (text == null) {
            fail(1);
        }

        // Build the command
        this.action = new RefreshDelegate(this);
        // The action gets a reference to this object first and only then receives its image and
        // text.
        this.action.setImage(image);
        this.action.setText(text);
    }

    public final void setEnabled(boolean value) {
        this.action.setEnabled(value);
    }

    @NotNull
    public final Button getButton() {
        Button button = this.button;
        if (button == null) {
            fail(2);
        }

        return button;
    }

    @NotNull
    public Button createButton(@NotNull Composite parent) {
        if (parent == null) {
            fail(3);
        }

        // Each call replaces the stored button, so getButton returns the most recent one. If the
        // factory returns null, the field is still overwritten before the IllegalStateException is
        // thrown.
        this.button = ActionControls.createRegisteredButton(this.action, parent);
        Button button = this.button;
        if (button == null) {
            fail(4);
        }

        return button;
    }

    /**
     * Codes 2 and 4 give IllegalStateException with no argument. Any other code gives
     * IllegalArgumentException, naming argument 1 for code 1 and argument 0 otherwise, so a null
     * parent (code 3) is reported as argument 0.
     */
    private static void fail(int code) {
        String format;
        int argCount;
        switch(code) {
            case 2:
            case 4:
                format = "@NotNull method must not return null";
                break;
            default:
                format = "Argument %s for @NotNull parameter must not be null";
        }

        switch(code) {
            case 2:
            case 4:
                argCount = 0;
                break;
            default:
                argCount = 1;
        }

        Object[] args = new Object[argCount];
        switch(code) {
            case 1:
                args[0] = "1";
                break;
            case 2:
            case 4:
                break;
            default:
                args[0] = "0";
        }

        String message = String.format(format, args);
        RuntimeException exception;
        switch(code) {
            case 2:
            case 4:
                exception = new IllegalStateException(message);
                break;
            default:
                exception = new IllegalArgumentException(message);
        }

        throw exception;
    }
}
