/*
 * Validates a path picked for opening: it must exist, must not be a directory and must be
 * readable. The first failing check shows a warning dialog, and the listener gets onStop once that
 * dialog's job calls back. If all checks pass, onStart is called at once.
 */
package nortania;

import java.nio.file.Files;
import java.nio.file.Path;

import com.miratra.io.PathUtils;
import org.jetbrains.annotations.NotNull;

/**
 * A validation filter which checks if the selected file exists, is a file and is readable.
 */
public final class FileOpenAcceptFilter implements AcceptFilter {

    /**
     * Used as the title of every warning dialog.
     */
    private final String title;

    public FileOpenAcceptFilter(@NotNull String title) {
        this.title = title;
    }

    @Override
    public void saveFile(@NotNull Path file, boolean confirm, @NotNull ShellProvider shellProvider, @NotNull Listener2 listener) {
        if (!PathUtils.exists(file)) {
            reportResult(listener, MessageDialog2.warn(
                    "qFileOpenAcceptFilterNotExists",
                    title,
                    "The file '" + PathUtils.getFileNameString(file) + "' does not exist.",
                    "Please choose an existing one.",
                    false,
                    shellProvider
            ));
            return;
        }

        // Existence is checked first, so this check only ever sees existing paths.
        if (PathUtils.isDirectory(file)) {
            reportResult(listener, MessageDialog2.warn(
                    "qFileOpenAcceptFilterNoFile",
                    title,
                    "The selected '" + PathUtils.getFileNameString(file) + "' is no file.",
                    "Please choose a file.",
                    false,
                    shellProvider
            ));
            return;
        }

        if (!Files.isReadable(file)) {
            reportResult(listener, MessageDialog2.warn(
                    "qFileOpenAcceptFilterNotReadable",
                    title,
                    "The file '" + PathUtils.getFileNameString(file) + "' isn't readable.",
                    "Please check the file system permissions.",
                    false,
                    shellProvider
            ));
            return;
        }

        listener.onStart();
    }

    /**
     * The listener is told to stop only after the warning job calls back, not when the warning is
     * shown.
     */
    private void reportResult(Listener2 listener, SyncJob messageDialog) {
        messageDialog.setCallback((JobCallback)job -> listener.onStop());
    }
}
