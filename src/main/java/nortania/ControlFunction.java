/*
 * Builds an SWT control that lists a notification group's items and keeps that list current. The
 * static createControl makes a NotificationPanel for the manager, moves its control to the top of
 * the parent's drawing order, and registers a listener on the group that refills the panel.
 * Instances hold a group and a manager so that apply can do the same for a Composite passed in as
 * a plain function argument.
 */
package nortania;

import java.util.function.Function;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class ControlFunction implements Function {
    private final NotificationManager manager;
    private final NotificationGroup host;

    @NotNull
    public static Control createControl(NotificationGroup notifications, NotificationManager manager, Composite parent) {
        NotificationPanel panel = new NotificationPanel(manager);
        Control control = panel.createControl(parent);
        control.moveAbove(null);
        // The group's notifications are read inside the posted task, so the panel gets the list as
        // it is when the task runs, not when the listener fired.
        notifications.setListener(
                group -> SwtThreads.asyncExecOnControl(() -> {
                    panel.setItems(group.getNotifications());
                }, parent));
        return control;
    }

    public ControlFunction(@NotNull NotificationGroup host, @NotNull NotificationManager manager) {
        this.manager = manager;
        this.host = host;
    }

    public Control createControl(Composite parent) {
        return createControl(this.host, this.manager, parent);
    }

    @Override
    public Object apply(Object o) {
        // A non-Composite argument fails the cast with ClassCastException.
        return createControl((Composite) o);
    }
}
