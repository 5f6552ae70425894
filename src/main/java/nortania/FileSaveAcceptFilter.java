/*
 * Validates a target path for saving, calling listener.onStart when saving may go on and
 * listener.onStop after a warning. A directory is refused with a warning. If the parent folder
 * exists, the file is passed, optionally after an overwrite confirmation. Otherwise the user is
 * asked whether to create the folder, and CreateDirectoryTask continues from that answer.
 * confirmOverwrite is public and static, so it can also be used on its own.
 */
package nortania;

import java.nio.file.Files;
import java.nio.file.Path;

import com.miratra.io.PathUtils;
import org.jetbrains.annotations.NotNull;

/**
 * A save accept filter, which confirms overwriting of existing files and offers to create missing folders
 */
public final class FileSaveAcceptFilter implements AcceptFilter {

    final String title;

    public static AcceptFilter create(String title) {
        return new FileSaveAcceptFilter(title);
    }

    /**
     * Goes straight to onStart when nothing exists at the path; otherwise the confirmation
     * dialog's answer reaches the listener through a ForwardingTask.
     */
    public static void confirmOverwrite(Path path, String title, ShellProvider shellProvider, Listener2 listener) {
        if (!Files.exists(path)) {
            listener.onStart();
            return;
        }

        ConfirmationDialog q = new ConfirmationDialog(
                "qFileSaveAcceptFilterOverwrite",
                title,
                "The file \"" + PathUtils.getFileNameString(path) + "\" already exists. Do you want to overwrite it?",
                "To save to a different file, click 'Cancel'.",
                "Overwrite",
                true,
                shellProvider
        );

        q.open(new ForwardingTask(listener));
    }

    private FileSaveAcceptFilter(@NotNull String title) {
        this.title = title;
    }

    @Override
    public void saveFile(@NotNull Path saveFile, boolean confirmOverwrite, @NotNull ShellProvider shellProvider, @NotNull Listener2 listener) {
        // Made absolute so that getParent gives a real folder even for a bare file name such as
        // "out.txt".
        Path absSaveFile = saveFile.toAbsolutePath();
        if (PathUtils.isDirectory(absSaveFile)) {
            reportResult(listener, MessageDialog2.warn(
                    "qFileSaveAcceptFilterChooseFileNotDirectory",
                    title,
                    "Please choose a file, not a directory.",
                    "",
                    false,
                    shellProvider
            ));
            return;
        }

        Path parentDir = absSaveFile.getParent();
        // With confirmOverwrite false, an existing file is accepted without asking.
        if (Files.exists(parentDir)) {
            if (confirmOverwrite) {
                confirmOverwrite(absSaveFile, title, shellProvider, listener);
                return;
            }
            else {
                listener.onStart();
                return;
            }
        }

        ConfirmationDialog q = new ConfirmationDialog(
                "qFileSaveAcceptFilterDirectoryNotExists",
                title,
                "The directory \"" + Messages.formatPath(parentDir) + "\" does not exist. Do you want to create it?",
                "To save to a different file, click 'Cancel'.",
                "Create",
                false,
                shellProvider
        );

        q.open(new CreateDirectoryTask(this, parentDir, listener, shellProvider));
    }

    void reportResult(Listener2 listener, SyncJob messageDialog) {
        messageDialog.setCallback((JobCallback)job -> listener.onStop());
    }
}
