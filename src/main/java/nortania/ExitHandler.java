/*
 * Exit policy: subclasses handle last-frame closing and menu attachment, while confirmExit warns
 * about running processes or unsaved changes and blocks in a nested SWT event loop until the
 * dialog's listener reports the user's choice.
 */
package nortania;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

public abstract class ExitHandler {
    private final String appName;

    public abstract void onLastFrameClosed();

    public abstract void attachMenu(@NotNull Menu mainMenu, FrameManager manager);

    public abstract void detachFrameManager(FrameManager frameManager);

    protected ExitHandler(String appName) {
        this.appName = appName;
    }

    public boolean confirmExit(@NotNull ExitStatus status, @NotNull DialogPage page, @NotNull Runnable onConfirmed) {
        page.activate();
        String action = Platform2.isMac() ? "Quit" : "Exit";
        String message;
        String title;

        // Only RUNNING_COMMAND gets the force-stop wording; on a Mac it yields a dialog titled
        // "Quit" whose confirm button reads "Force Quit".
        if (status == ExitStatus.RUNNING_COMMAND) {
            message = "Processes are still running. " + action + "ing now will forcible stop them which might cause data-loss!";
            title = "Force " + action;
        } else {
            message = "There are unsaved changes which would be lost when " + action.toLowerCase() + "ing now!";
            title = "Discard Changes & " + action;
        }
        boolean[] c = new boolean[]{
                false
        };
        boolean[] r = new boolean[]{
                true
        };
        ShellProvider shellProvider = SwtThreads.getUiHelper().getShell();
        (new ExitDialog(this, "qFrameManagerExit", action, "Do you really want to " + action.toLowerCase() + " " + appName + "?", message, title, true, shellProvider)).open(new ExitDialogListener(this, c, onConfirmed, r));

        // One-element arrays let the listener end this loop by clearing r[0] and record
        // confirmation in c[0]; if the display is disposed first, false is returned.
        for (Display display = Display.getCurrent(); r[0] && !display.isDisposed(); ) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        return c[0];
    }
}
