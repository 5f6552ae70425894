/*
 * Base for editors that own SWT controls and tell listeners when their content changes. Changes go
 * out through an EditorChangeAction that loops over the listeners, and flushChanges runs it when
 * it is unlocked. Subclasses supply the controls and react to enabled changes. Visibility calls
 * act on the main control and also on the extra control when one exists.
 */
package nortania;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class EditorBase {
    private final DeferredAction action;
    /**
     * Created by the first addListener and null until then; package-visible so EditorChangeAction
     * can read it.
     */
    Collection listeners;
    private boolean enabled = true;

    protected static void attachTo(@NotNull EditorBase editor, @NotNull Control control) {
        if (editor == null) {
            fail(1);
        }
        if (control == null) {
            fail(2);
        }

        control.setData("miratra.editor", editor);
    }

    protected EditorBase() {
        this.action = new EditorChangeAction(this);
    }

    @Nullable
    public abstract Control getControl();

    @NotNull
    public abstract Control getMainControl();

    protected abstract void onEnabledChanged();

    public final boolean isEnabled() {
        return this.enabled;
    }

    protected DeferredAction getNotifier() {
        return this.action;
    }

    /**
     * Calls getMainControl and returns false, so reveal goes on to set focus; an override
     * returning true stops reveal.
     */
    protected boolean beforeShow() {
        this.getMainControl();
        return false;
    }

    /**
     * Null listeners are ignored; adding the same listener twice trips the assertion.
     */
    public final void addListener(EditorListener listener) {
        if (listener == null) {
            return;
        }

        if (this.listeners == null) {
            this.listeners =  new ArrayList();
        } else {
            Check.assertTrue(!this.listeners.contains(listener));
        }

        this.listeners.add(listener);
    }

    /**
     * Calls the listener once straight away, so it sees the current state without waiting for a
     * change.
     */
    public final void addListenerAndNotify(@NotNull EditorListener listener) {
        if (listener == null) {
            fail(6);
        }

        this.addListener(listener);
        listener.editorChanged(this);
    }

    public boolean hasUnsavedChanges() {
        return false;
    }

    /**
     * getVisible reads the control's own flag, while isVisible in the next method also needs every
     * ancestor to be visible.
     */
    public boolean isMainControlVisibleFlag() {
        return this.getMainControl().getVisible();
    }

    public boolean isMainControlVisible() {
        return this.getMainControl().isVisible();
    }

    /**
     * The optional control is shown or hidden only when getControl returns one; the main control
     * follows in every case.
     */
    public void setVisible3(boolean visible) {
        Control control = this.getControl();
        if (control != null) {
            control.setVisible(visible);
        }

        this.getMainControl().setVisible(visible);
    }

    /**
     * An unchanged value returns early, so onEnabledChanged runs only on a real change.
     */
    public void setEnabled(boolean enabled) {
        if (this.enabled == enabled) {
            return;
        }

        this.enabled = enabled;
        this.onEnabledChanged();
    }

    public void reveal() {
        if (this.beforeShow()) {
            return;
        }

        Metrics.setFocusIfNeeded(this.getMainControl());
    }

    protected void flushChanges() {
        this.action.runIfUnlocked();
    }

    /**
     * Codes 2 and 5 report argument 1; all other codes report argument 0.
     */
    private static void fail(int code) {
        Object[] args = new Object[1];
        switch (code) {
            case 2:
            case 5:
                args[0] = "1";
                break;
            default:
                args[0] = "0";
        }

        String message = String.format("Argument %s for @NotNull parameter must not be null", args);
        throw new IllegalArgumentException(message);
    }
}
