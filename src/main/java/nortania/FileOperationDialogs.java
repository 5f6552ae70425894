/*
 * Answers a file-operation listener's callbacks by turning each conflict or failure into dialog
 * text. The text is shown either through SyncDialogs or through a ButtonListDialog that
 * BlockingResultWaiter blocks on until it has a button index, and that index is mapped to a
 * boolean or an OperationResult. Some callbacks only log the message through logMessage and offer
 * no choice. Answers persist across calls on one instance: a remembered overwrite choice, a set of
 * error keys the user chose to ignore, and a flag for copy write errors. Once set, these answer
 * later calls without a prompt. All shown paths and names have their spaces replaced by
 * non-breaking spaces.
 */
package nortania;

import java.io.IOException;
import java.nio.file.AccessDeniedException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileOperationDialogs implements FileOperationListener {
    private final String dialogTitle;
    private final Control parentControl;
    private final DateFormat dateFormat;
    /**
     * Error keys added by "Ignore" in ignorableError or "Skip All" in promptRetryOrSkip; nothing
     * removes them, so they last for this instance's lifetime.
     */
    private final Set ignoredKeys = new HashSet();
    private final ShellProvider settings;
    /**
     * Null until "Overwrite All" or "Skip All" is chosen in resolveConflict or resolveEntry; once
     * set, both methods return it without prompting.
     */
    private OperationResult rememberedChoice;
    /**
     * Rewritten on each answered prompt in skipWriteError, but once true that method no longer
     * prompts, so it stays true.
     */
    private boolean ignoreAllErrors;

    public FileOperationDialogs(String dialogTitle, @Nullable Control parentControl, DateFormatProvider dateFormatProvider, ShellProvider settings) {
        this.dialogTitle = dialogTitle;
        this.parentControl = parentControl;
        this.settings = settings;
        // Fetched once here and used for every modified time shown in the overwrite details.
        this.dateFormat = dateFormatProvider.dateFormat();
    }

    @Override
    public boolean confirmOverwrite(@Nullable Path sourcePath, @NotNull Path targetPath) {
        // Shows the target and, when present, the source with their modified times and sizes; the
        // boolean from SyncDialogs is returned unchanged.
        return SyncDialogs.showSyncDialogMode(
            MessageDialog.WARNING,
            null,
            dialogTitle,
            overwriteQuestion(targetPath),
            overwriteDetails(sourcePath, targetPath),
            "Overwrite",
            true,
            settings
        );
    }

    @Override
    public boolean ignoreReadError(Path path, IOException exception) {
        StringBuilder details = new StringBuilder();
        details.append("Deleting the file\n\n");
        details.append(pathText(path));
        details.append("\n\nfailed with this error:\n");
        appendErrorDetails(exception, details);
        // The result comes straight from the dialog with a "Retry" button; no ignored key is
        // checked or stored here.
        return SyncDialogs.showSyncDialog(null, this.dialogTitle, "Overwriting the file '" + fileNameOf(path) + "' failed.", details.toString(), "Retry", false, this.settings);
    }

    @Override
    @NotNull
    public OperationResult resolveConflict(@Nullable Path sourcePath, @NotNull Path targetPath) {
        if(rememberedChoice != null) {
            return rememberedChoice;
        } else {
            // The returned index matches the position in the button list (0 Overwrite to 3 Skip
            // All), and -1 is handled below as abort.
            int choice = BlockingResultWaiter.waitForStatus(() -> {
                ButtonListDialog dialog = ButtonListDialog.create(MessageDialog.WARNING, null, dialogTitle, overwriteQuestion(targetPath), overwriteDetails(sourcePath, targetPath),
                        Arrays.asList(new String[]{"Overwrite", "Overwrite All", "Skip", "Skip All"}), 0, settings);
                // Only this dialog is given the parent control from the constructor, which may be
                // null.
                dialog.setParentControl(this.parentControl);
                return dialog;
            });
            switch(choice) {
                case 1:
                    // "Overwrite All" applies to all following files
                    this.rememberedChoice = OperationResult.OK;
                // Case 1 has no return and falls through to here, so "Overwrite All" also
                // overwrites the current file.
                case 0:
                    return OperationResult.OK;
                case 2:
                    return OperationResult.SKIP;
                case 3:
                    this.rememberedChoice = OperationResult.SKIP;
                    return OperationResult.SKIP;
                case -1:
                    return OperationResult.ABORT;
                default:
                    // Any other index lies outside the four buttons and is treated as a
                    // programming error.
                    throw new BugException("Unsupported value " + choice);
            }
        }
    }

    @Override
    public boolean skipError(@NotNull Path sourcePath, @NotNull IOException exception) {
        StringBuilder details = new StringBuilder();
        details.append("Creating the directory\n\n");
        details.append(pathText(sourcePath));
        details.append("\n\nfailed with this error:\n");
        appendErrorDetails(exception, details);
        return ignorableError("failedToCreateDir", "Creating the directory '" + fileNameOf(sourcePath) + "' failed.", details.toString());
    }

    @Override
    public boolean skipFile(@Nullable Path sourcePath, @NotNull Path targetPath, @NotNull IOException exception) {
        // A FileAccessException is answered with false at once, with no dialog and no ignored key
        // consulted; skipDirectory and the two report methods below treat it the same way.
        if(exception instanceof FileAccessException) {
            return false;
        } else {
            StringBuilder details = new StringBuilder();
            details.append("Creating\n\n");
            // Without a source path, the text shows only the target.
            if(sourcePath != null) {
                details.append(pathText(sourcePath));
                details.append("\n\nto\n\n");
            }

            details.append(pathText(targetPath));
            details.append("\n\nfailed with this error:\n");
            appendErrorDetails(exception, details);
            return ignorableError("failedToCopyFile", "Creating the file '" + fileNameOf(targetPath) + "' failed.", details.toString());
        }
    }

    @Override
    public boolean skipsSymlinks() {
        // True only after the user chose "Ignore" in skipDirectory, the only caller that passes
        // this key to ignorableError.
        return isIgnored("failedToCreateSymlink");
    }

    @Override
    public boolean skipDirectory(@Nullable Path sourcePath, @NotNull Path targetPath, @NotNull IOException exception) {
        if(exception instanceof FileAccessException) {
            return false;
        } else {
            StringBuilder details = new StringBuilder();
            details.append("Creating symlink\n\n");
            if(sourcePath != null) {
                details.append(pathText(sourcePath));
                details.append("\n\nto\n\n");
            }

            details.append(pathText(targetPath));
            details.append("\n\nfailed with this error:\n");
            appendErrorDetails(exception, details);
            return ignorableError("failedToCreateSymlink", "Creating the symlink '" + fileNameOf(targetPath) + "' failed.", details.toString());
        }
    }

    @Override
    public boolean skipCopy(@NotNull Path sourcePath, @NotNull Path targetPath, @NotNull IOException exception) {
        StringBuilder details = new StringBuilder();
        details.append("Moving\n");
        details.append(pathText(sourcePath));
        details.append("\nto\n");
        details.append(pathText(targetPath));
        details.append("\nfailed with this error:\n");
        appendErrorDetails(exception, details);
        // "Ignore" stores the key "failedToMove", after which later move failures return true
        // without a prompt.
        return ignorableError("failedToMove", "Moving the file '" + fileNameOf(sourcePath) + "' failed.", details.toString());
    }

    @Override
    @NotNull
    public OperationResult handleFailure(@NotNull Path targetPath, @NotNull IOException exception) {
        StringBuilder details = new StringBuilder();
        details.append("Deleting the file\n\n");
        details.append(pathText(targetPath));
        details.append("\n\nbefore the copy operation failed with this error:\n");
        appendErrorDetails(exception, details);
        // promptRetry allows skipping, so once "Skip All" was chosen for "failedToOverwriteFile"
        // here or in resolveEntryError, both return SKIP without a dialog.
        OperationResult result = this.promptRetry("failedToOverwriteFile", "Overwriting the file '" + fileNameOf(targetPath) + "' failed.", details.toString());
        return result;
    }

    @Override
    public OperationResult resolveDelete(@NotNull Path targetPath, boolean isDirectory, boolean allowSkip, @NotNull IOException exception) {
        StringBuilder details = new StringBuilder();
        details.append("Deleting the ");
        details.append(isDirectory ? "directory" : "file");
        details.append("\n\n");
        details.append(pathText(targetPath));
        details.append("\n\n");
        details.append("failed with this error:\n");
        appendErrorDetails(exception, details);
        // Files and directories use separate keys, so "Skip All" for a file deletion does not skip
        // directory deletions. With allowSkip false only "Retry" is offered.
        return this.promptRetryOrSkip(isDirectory ? "failedToDeleteDir" : "failedToDeleteFile", "Deleting the " + (isDirectory ? "directory" : "file") + " '" + fileNameOf(targetPath) + "' failed.", details.toString(), allowSkip);
    }

    @Override
    public void reportError(@NotNull Path sourcePath, @NotNull Exception exception) {
        StringBuilder details = new StringBuilder();
        details.append("Reading\n");
        details.append(pathText(sourcePath));
        details.append("\nfailed with this error:\n");
        appendErrorDetails(exception, details);
        // Only logged; askRetry builds the same text but lets the user continue, ignore or cancel.
        logMessage("Reading the file '" + fileNameOf(sourcePath) + "' failed.", details.toString());
    }

    @Override
    public boolean askRetry(@NotNull Path sourcePath, @NotNull Exception exception) {
        StringBuilder details = new StringBuilder();
        details.append("Reading\n");
        details.append(pathText(sourcePath));
        details.append("\nfailed with this error:\n");
        appendErrorDetails(exception, details);
        return ignorableError("failedToRead", "Reading the file '" + fileNameOf(sourcePath) + "' failed.", details.toString());
    }

    @Override
    public void logMessage(String message, String details) {
        // Every report-style callback ends here; runSyncSilently's outcome is not passed back to
        // the caller.
        SyncDialogs.runSyncSilently(null, this.dialogTitle, message, details, false, this.settings);
    }

    @Override
    public void reportCopyFailure(@NotNull Path sourcePath, @NotNull Path targetPath, IOException exception) {
        // Nothing is logged for a FileAccessException.
        if(exception instanceof FileAccessException) {
            return;
        }

        StringBuilder details = new StringBuilder();
        details.append("Copying\n\n");
        details.append(pathText(sourcePath));
        details.append("\n\nto\n\n");
        details.append(pathText(targetPath));
        details.append("\n\nfailed with this error:\n");
        appendErrorDetails(exception, details);
        logMessage("Copying the file '" + fileNameOf(sourcePath) + "' failed.", details.toString());
    }

    @Override
    public void reportMoveFailure(@NotNull Path sourcePath, @NotNull Path targetPath, IOException exception) {
        if(exception instanceof FileAccessException) {
            return;
        }

        StringBuilder details = new StringBuilder();
        details.append("Moving\n\n");
        details.append(pathText(sourcePath));
        details.append("\n\nto\n\n");
        details.append(pathText(targetPath));
        details.append("\n\nfailed with this error:\n");
        appendErrorDetails(exception, details);
        logMessage("Moving the file '" + fileNameOf(sourcePath) + "' failed.", details.toString());
    }

    @Override
    public boolean skipEntryWriteError(FsPath entry, IOException exception) {
        // Shares the key "directory" with skipReadError, so "Ignore" in either method also
        // silences the other.
        return this.directoryDeleteFailed(entry.getPath(), entry.getName(), exception);
    }

    @Override
    public boolean skipReadError(Path path, IOException exception) {
        return this.directoryDeleteFailed(pathText(path), fileNameOf(path), exception);
    }

    @Override
    public boolean skipEntryError(FsPath entry, IOException exception) {
        // Shares the key "file" with skipDeleteError, so "Ignore" in either method also silences
        // the other.
        return this.fileDeleteFailed(entry.getPath(), entry.getName(), exception);
    }

    @Override
    public boolean skipDeleteError(Path path, IOException exception) {
        return this.fileDeleteFailed(pathText(path), fileNameOf(path), exception);
    }

    @Override
    public void notifyPaths(Path sourcePath, Path targetPath) {
        this.logMessage("Directory '" + fileNameOf(targetPath) + "' already exists.", "Can't rename the file '" + fileNameOf(sourcePath) + "' to a directory.");
    }

    @Override
    public void reportPathsError(Path sourcePath, Path targetPath, IOException exception) {
        this.logMessage("Failed to rename '" + fileNameOf(sourcePath) + "' to '" + fileNameOf(targetPath) + "'.", describeException(exception));
    }

    @Override
    public boolean confirmOverwrite(FsPath sourceEntry, FsPath targetEntry, boolean targetIsDirectory) {
        boolean result;
        // A directory target is never overwritten: the conflict is only logged and false is
        // returned without asking.
        if(targetIsDirectory) {
            result = false;
            this.logMessage("Directory '" + escapeSpaces(targetEntry.getName()) + "' already exists.", "Can't rename the file '" + escapeSpaces(sourceEntry.getName()) + "' to a directory.");
            return result;
        } else {
            // Uses the entries' toString forms, not their names, in both the question and the
            // details.
            result = SyncDialogs.showSyncDialogMode(MessageDialog.WARNING, null, this.dialogTitle, "Should the file '" + escapeSpaces(targetEntry.toString()) + "' be overwritten?", "Trying to overwrite file\n\u00a0\u00a0" + escapeSpaces(targetEntry.toString()) + "\nwith file\n\u00a0\u00a0" + escapeSpaces(sourceEntry.toString()), "Overwrite", true, this.settings);
            return result;
        }
    }

    @Override
    public void onError(FsPath sourceEntry, FsPath targetEntry, IOException exception) {
        this.logMessage("Failed to rename '" + escapeSpaces(sourceEntry.getName()) + "' to '" + escapeSpaces(targetEntry.getName()) + "'.", describeException(exception));
    }

    @Override
    public boolean skipWriteError(Path sourcePath, final IOException exception) {
        // After "Ignore" was chosen once, every later copy write error is accepted without a
        // dialog.
        if(this.ignoreAllErrors) {
            return true;
        } else {
            int choice = BlockingResultWaiter.waitForStatus(() -> ButtonListDialog.create(MessageDialog.WARNING, null, this.dialogTitle, "Copying the file " + pathText(sourcePath) + " failed.", "Details: " + describeException(exception), Arrays.asList(new String[]{"OK", "Ignore"}), 0, this.settings));
            // Index -1 returns false. "OK" (0) returns true for this file only, and "Ignore" (1)
            // also sets the flag.
            if(choice == -1) {
                return false;
            } else {
                this.ignoreAllErrors = choice == 1;
                return true;
            }
        }
    }

    @Override
    public void reportPathError(Path archivePath, IOException e) {
        logMessage("Failed to create archive " + fileNameOf(archivePath) + ".", "Details: " + describeException(e));
    }

    @Override
    public void reportLinkError(Path targetPath, Path sourcePath, IOException e) {
        StringBuilder details = new StringBuilder()
                .append("Creating link at\n\n")
                .append(pathText(sourcePath))
                .append("\n\npointing to\n\n")
                .append(pathText(targetPath))
                .append("\n\nfailed with this error:\n");
        appendErrorDetails(e, details);

        // Unlike logMessage, this passes an empty array of UI component types to
        // runSyncWithOptions.
        SyncDialogs.runSyncWithOptions(null, this.dialogTitle, "Failed to create symlink " + fileNameOf(sourcePath) + ".", details.toString(), false, this.settings, new UiComponentType[0]);
    }

    @Override
    public void logPathMessage(Path sourcePath, String status) {
        logMessage("Unpacking file '" + fileNameOf(sourcePath) + "' failed.", status);
    }

    @Override
    public boolean confirm(String hostname, String keyType, String fingerprint) {
        // Host key check: the fingerprint is shown as given, and the dialog's boolean is returned.
        return SyncDialogs.showSyncDialog(null, this.dialogTitle,
                "Please confirm the authenticity of the host '" + hostname + "'.",
                "The host's " + keyType + " key fingerprint is " + fingerprint + ".",
                "Accept", false, this.settings);
    }

    @Override
    public boolean confirmWarning(String hostname, String keyType, String fingerprint) {
        // Differs from confirm only in its text about a changed key and the boolean passed to
        // showSyncDialog.
        return SyncDialogs.showSyncDialog(null, this.dialogTitle,
                "Please confirm the authenticity of the host '" + hostname + "'.",
                "The host's new " + keyType + " key fingerprint is " + fingerprint +
                        " which is different from the known one.\n\n" +
                        "If in doubt, abort and ask the administrator.",
                "Accept", true, this.settings);
    }

    @Override
    public void reportFailure(String hostname, Path path, IOException e) {
        StringBuilder details = new StringBuilder()
                .append("Writing host key for '").append(hostname)
                .append("' to\n").append(com.miratra.io.PathAliases.mapPath(path))
                .append("\nfailed with this error:\n");
        appendErrorDetails(e, details);

        logMessage("Failed to write host key.", details.toString());
    }

    @Override
    public OperationResult resolveEntry(Path sourcePath, FsPath targetEntry) {
        // Shares rememberedChoice with resolveConflict, so an "Overwrite All" or "Skip All" given
        // in either method also answers the other.
        if(this.rememberedChoice != null) {
            return this.rememberedChoice;
        } else {
            int choice = BlockingResultWaiter.waitForStatus(() -> ButtonListDialog.create(MessageDialog.WARNING, null, this.dialogTitle,
                    "Should the file '" + escapeSpaces(targetEntry.getName()) + "' be overwritten?",
                    "Trying to overwrite\n\n" + escapeSpaces(targetEntry.getPath()) + "\n\nwith\n\n" + pathText(sourcePath),
                    Arrays.asList(new String[]{"Overwrite", "Overwrite All", "Skip", "Skip All"}), 0, this.settings));

            switch(choice) {
                case -1:
                    return OperationResult.ABORT;
                case 0:
                    return OperationResult.OK;
                case 1:
                    // Returns directly instead of falling through, with the same outcome as in
                    // resolveConflict.
                    this.rememberedChoice = OperationResult.OK;
                    return OperationResult.OK;
                case 2:
                    return OperationResult.SKIP;
                case 3:
                    this.rememberedChoice = OperationResult.SKIP;
                    return OperationResult.SKIP;
                default:
                    throw new BugException("Unsupported value " + choice);
            }
        }
    }

    @Override
    public OperationResult resolveEntryError(FsPath targetEntry, final IOException e) {
        StringBuilder details = new StringBuilder()
                .append("Deleting the file\n\n")
                .append(escapeSpaces(targetEntry.getPath()))
                .append("\n\nbefore the copy operation failed with this error:\n");
        appendErrorDetails(e, details);
        return this.promptRetry("failedToOverwriteFile",
                "Overwriting the file '" + escapeSpaces(targetEntry.getName()) + "' failed.",
                details.toString());
    }

    /**
     * Used by skipEntryWriteError and skipReadError; callers pass text that is already escaped, so
     * only the pieces are joined here.
     */
    private boolean directoryDeleteFailed(String pathText, String name, IOException e) {
        StringBuilder details = new StringBuilder()
                .append("Deleting the directory\n\n").append(pathText)
                .append("\n\nfailed with this error:\n");
        appendErrorDetails(e, details);

        return this.ignorableError("directory", "Failed to delete the directory '" + name + "'.", details.toString());
    }

    /**
     * Used by skipEntryError and skipDeleteError, with the same escaping precondition as
     * directoryDeleteFailed.
     */
    private boolean fileDeleteFailed(String pathText, String name, IOException e) {
        StringBuilder details = new StringBuilder()
                .append("Deleting the file\n\n").append(pathText)
                .append("\n\nfailed with this error:\n");
        appendErrorDetails(e, details);

        return this.ignorableError("file", "Failed to delete the file '" + name + "'.", details.toString());
    }

    /**
     * Returns true when the key was already ignored. Otherwise it shows "Continue" (0) and
     * "Ignore" (1): index -1 returns false, and both buttons return true, with "Ignore" also
     * storing the key. Example: "failedToRead" answered with Ignore makes every later askRetry
     * return true at once.
     */
    private boolean ignorableError(String errorKey, String title, String details) {
        if(this.isIgnored(errorKey)) {
            return true;
        } else {
            int choice = BlockingResultWaiter.waitForStatus(() -> ButtonListDialog.create(MessageDialog.WARNING, null, this.dialogTitle, title, details, Arrays.asList(new String[]{"Continue", "Ignore"}), 0, this.settings));
            if(choice == -1) {
                return false;
            } else {
                if(choice == 1) {
                    rememberIgnored(errorKey);
                }
                return true;
            }
        }
    }

    private void rememberIgnored(String errorKey) {
        ignoredKeys.add(errorKey);
    }

    private boolean isIgnored(String errorKey) {
        return ignoredKeys.contains(errorKey);
    }

    private String overwriteQuestion(Path targetPath) {
        // Shows only the last path element, while the details show the full path.
        return "Should the file '" + pathText(targetPath.getFileName()) + "' be overwritten?";
    }

    private String overwriteDetails(@Nullable Path sourcePath, @NotNull Path targetPath) {
        StringBuilder details = new StringBuilder();
        details.append("Trying to overwrite\n\n");
        details.append(pathText(targetPath));
        // Modified time and size are always appended for the target, but for the source only when
        // its path is absolute; a relative source shows just its path text.
        appendModifiedTime(targetPath, details);
        appendFileSize(targetPath, details);
        if(sourcePath != null) {
            details.append("\n\nwith\n\n");
            details.append(pathText(sourcePath));
            if(sourcePath.isAbsolute()) {
                appendModifiedTime(sourcePath, details);
                appendFileSize(sourcePath, details);
            }
        }

        return details.toString();
    }

    private void appendModifiedTime(@NotNull Path path, StringBuilder details) {
        // Each helper starts its own indented line. On IOException a placeholder replaces the
        // value, so building the dialog text does not fail.
        details.append("\n  ");
        try {
            FileTime lastModifiedTime = Files.getLastModifiedTime(path);
            details.append("last modified on ");
            details.append(this.dateFormat.format(lastModifiedTime.toMillis()));
        } catch (IOException e) {
            details.append("(last modified time not detectable)");
        }
    }

    private void appendFileSize(@NotNull Path path, StringBuilder details) {
        details.append("\n  ");
        try {
            long size = Files.size(path);
            details.append("file size: ");
            // Grouped by the default locale's number format, e.g. 1234567 becomes "1,234,567" in
            // an English locale.
            details.append(DecimalFormat.getNumberInstance().format(size));
        } catch (IOException e) {
            details.append("(file size not detectable)");
        }
    }

    private OperationResult promptRetry(String errorKey, String title, String details) {
        return this.promptRetryOrSkip(errorKey, title, details, true);
    }

    private OperationResult promptRetryOrSkip(String errorKey, String title, String details, boolean allowSkip) {
        // A remembered skip applies only when skipping is allowed; otherwise the dialog is always
        // shown.
        if(allowSkip && this.isIgnored(errorKey)) {
            return OperationResult.SKIP;
        } else {
            // The buttons are Retry (0), Skip (1) and Skip All (2), or only Retry when allowSkip
            // is false.
            int choice = BlockingResultWaiter.waitForStatus(() -> {
                List options = new ArrayList<>();
                options.add("Retry");
                if(allowSkip) {
                    options.add("Skip");
                    options.add("Skip All");
                }
                return ButtonListDialog.create(MessageDialog.WARNING, null, this.dialogTitle, title, details, options, 0, this.settings);
            });
            if(choice == -1) {
                return OperationResult.ABORT;
            } else if(!allowSkip) {
                return OperationResult.OK;
            } else {
                if(choice == 2) {
                    this.rememberIgnored(errorKey);
                }
                // Example: choice 2 stores the key and, being non-zero, returns SKIP, just as
                // choice 1 does without storing anything.
                return choice == 0 ? OperationResult.OK : OperationResult.SKIP;
            }
        }
    }

    private static void appendErrorDetails(Exception exception, StringBuilder details) {
        // Access denied shows the exception's message inside quotes, and an existing file shows
        // fixed text without the message. Any other exception shows its localized message after
        // "Details: ".
        if(exception instanceof AccessDeniedException) {
            details.append("Access denied at '");
            details.append(escapeSpaces(exception.getMessage()));
            details.append("'.");
        } else if(exception instanceof FileAlreadyExistsException) {
            details.append("File already exists.");
        } else {
            details.append("Details: ");
            details.append(exception.getLocalizedMessage());
        }

    }

    /**
     * The same error text as in the dialogs' details, without the surrounding paths, for callers
     * that need only the cause.
     */
    public static String describeException(Exception exception) {
        StringBuilder details = new StringBuilder();
        appendErrorDetails(exception, details);
        return details.toString();
    }

    private static String fileNameOf(Path path) {
        // Escaped file name of the last path element, as used in every dialog title above.
        return pathText(path.getFileName());
    }

    private static String pathText(Path path) {
        return escapeSpaces(path.toString());
    }

    // Non-breaking spaces keep paths from being wrapped in the dialogs
    private static String escapeSpaces(String text) {
        return text.replace(' ', '\u00a0');
    }

}
