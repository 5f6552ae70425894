/*
 * Logs I/O errors and shows them as warning dialogs, wrapping the exception message with a
 * TextWrapper. confirmError must be called off the SWT thread and blocks while the dialog is built
 * through BlockingResultWaiter, whereas showErrorMessage must be called on the SWT thread.
 * showError is confirmError with a fixed title and no extra text or checkbox.
 */
package nortania;

import java.io.IOException;

import org.jetbrains.annotations.Nullable;

public final class IoErrorDialogs {

    private static final Logger LOG = Log2.getLogger("nortania.io-error");

    public static void showError(IOException error, ShellProvider owner) {
        confirmError(error, "Processing Command", null, null, owner);
    }

    public static boolean confirmError(IOException error, String title, @Nullable String exceptionMessage, @Nullable String checkBoxMessage, ShellProvider owner) {
        SwtThreads.checkNotSwtThread();

        if (exceptionMessage != null) {
            LOG.error(exceptionMessage, error);
        }
        else {
            LOG.error(error);
        }

        String message = (new TextWrapper(40, 50, 60)).wrap("An I/O-error occured.\n\nDetails:\n" + error.getMessage());
        // With a custom message, that message becomes the main text and the wrapped I/O details
        // move to the secondary info; without one, the details are the main text and there is no
        // info.
        String text = exceptionMessage != null ? exceptionMessage : message;
        String info = exceptionMessage != null ? message : null;
        MessageDialog2 dialog = (MessageDialog2) BlockingResultWaiter.waitForResult(
            () -> {
                MessageDialog2 dialog_ = MessageDialog2.warn(null, title, text, info, false, owner);
                if (checkBoxMessage != null) {
                    dialog_.setCheckboxLabel(checkBoxMessage);
                }
                return dialog_;
            });

        // True only when a checkbox label was given, a dialog came back and its box is ticked;
        // showError therefore always gets false.
        return checkBoxMessage != null && dialog != null && dialog.isCheckboxChecked();
    }

    public static void showErrorMessage(IOException e, ShellProvider windowOwner) {
        SwtThreads.checkSwtThread();
        LOG.error(e);

        String message = (new TextWrapper(40, 50, 60)).wrap("An I/O-error occured.\n\nDetails:\n" + e.getMessage());
        SyncDialogs.runSyncWithOptions(null, "Processing Command", message, null, false, windowOwner);
    }
}
