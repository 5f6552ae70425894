/*
 * Action that opens its command string in the browser and, if that fails, shows a dialog asking
 * the user to open it by hand. It must be built and configured on the SWT thread. It is enabled
 * only while a command is set, and setting the command reruns update so the enabled state follows.
 */
package nortania;

import org.jetbrains.annotations.Nullable;

public class OpenUrlAction extends Action {
    private final ShellProvider shell;
    private final String url;
    private String command;

    /**
     * Returns true when the browser opened. Otherwise it shows a dialog whose text includes the
     * URL and returns false.
     */
    public static boolean openUrl(String url, String label, ShellProvider shell) {
        if(ExecutorSetup.openInBrowser(url))
            return true;
        SyncDialogs.runSyncWithOptions("qOpenBrowserFailed", label, "Could not open your browser.", "Please open the following URL yourself in the browser:\n" + url, false, shell, new UiComponentType[0]);
        return false;
    }

    private OpenUrlAction(String url, ShellProvider shell) {
        SwtThreads.checkSwtThread();
        this.shell = shell;
        this.url = url;
        update();
    }

    public OpenUrlAction(@Nullable String label, String text, String url, ShellProvider shell) {
        this(url, shell);
        // A null label keeps the action's existing text.
        if(label != null)
            setText(label);
        setCommand(text);
    }

    @Override
    protected boolean computeEnabled() {
        // Stays disabled while command is null, since command is the string passed to openUrl.
        return super.computeEnabled() && command != null;
    }

    @Override
    protected void execute() {
        openInBrowser();
    }

    protected boolean openInBrowser() {
        // Passes command as the URL to open and the url field as the dialog label.
        return openUrl(command, url, shell);
    }

    private void setCommand(String text) {
        SwtThreads.checkSwtThread();
        command = text;
        update();
    }
}
