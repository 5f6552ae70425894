/*
 * Shows a native open or save file dialog and hands the chosen path on through a Callback2. show
 * wraps a Consumer in a PathCallbackAdapter and calls showInternal. showInternal needs a shell
 * from the ShellProvider, seeds the dialog with a filter, a start folder and a file name, and
 * keeps SyncJob busy while the dialog is built and open. A cancelled dialog or a missing shell
 * ends with callback.finish(). Otherwise the parent folder is stored as DirectoryChooser's last
 * path, and the file goes either straight to callback.accept or first through the AcceptFilter,
 * whose outcome is routed by a FileChooserResultHandler.
 */
package nortania;

import java.nio.file.Path;
import java.util.function.Consumer;

import com.miratra.io.EncodingWriters;
import com.miratra.io.PathUtils;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lets the user choose a file with a Swt {@link FileDialog}
 */
public final class FileChooser {

    private static final Logger LOG = Log2.getLogger("q.fileDialog");

    /**
     * The label provider, which provides both the filter name and filter
     */
    private final LabelProvider filter;
    private final boolean saveMode;
    /**
     * Never null after construction, because a null title falls back to the save or open title
     * from Messages.
     */
    private final String title;
    /**
     * Optional; when null, any path the dialog returns is accepted without further checks.
     */
    private final AcceptFilter acceptFilter;

    /**
     * Creates an open-mode chooser; every argument may be null.
     */
    @NotNull
    public static FileChooser forOpen(@Nullable LabelProvider filter, @Nullable AcceptFilter acceptFilter, @Nullable String title) {
        return new FileChooser(filter, false, title, acceptFilter);
    }

    @NotNull
    public static FileChooser forSave(@Nullable LabelProvider filter, @Nullable AcceptFilter acceptFilter, @Nullable String title) {
        return new FileChooser(filter, true, title, acceptFilter);
    }

    private FileChooser(@Nullable LabelProvider filter, boolean saveMode, @Nullable String title, @Nullable AcceptFilter acceptFilter) {
        this.filter = filter;
        this.saveMode = saveMode;
        this.title = title != null ? title : (saveMode ? Messages.saveTitle() : Messages.getOpenTitle());
        this.acceptFilter = acceptFilter;
    }

    /**
     * Entry point for callers holding a plain Consumer; the consumer is not called on cancel or
     * when no shell is available.
     */
    public void show(@Nullable Path path, @NotNull ShellProvider shellProvider, Consumer<Path> consumer) {
        final PathCallbackAdapter adapter = new PathCallbackAdapter(this, consumer);
        showInternal(path, shellProvider, adapter);
    }

    void showInternal(@Nullable Path path, @NotNull ShellProvider shellProvider, Callback2 callback) {
        Shell shell = shellProvider.getShell();
        // Without a shell no dialog can be parented, so the request ends as if it had been
        // cancelled.
        if (shell == null) {
            callback.finish();
            return;
        }

        LOG.info("Showing file dialog '" + title + "'");
        Path file;
        // Busy is cleared in the finally block even when building or opening the dialog throws.
        SyncJob.setBusy(true);

        try {

            // OPEN -> 4096
            // SAVE -> 8192
            FileDialog dialog = new FileDialog(shell, (saveMode ? 8192 : 4096) | 32768);
            dialog.setText(title);

            // set the filter + label
            if (filter != null) {
                final String ext = filter.getLabel2();
                final String name = filter.getLabel();

                // A catch-all filter is shown alone. Any other filter gets an extra "All files"
                // entry, spelled *.* on Windows and * elsewhere, so the user can still pick other
                // files.
                if (ext.equals("*.*") || ext.equals("*")) { // NOI18N
                    dialog.setFilterExtensions(new String[] { ext });
                    dialog.setFilterNames(new String[] { name });
                }
                else {
                    dialog.setFilterExtensions(new String[] { ext, Platform2.isWindows() ? "*.*" : "*" });
                    dialog.setFilterNames(new String[] { name, "All files" });
                }

            }
            // Starts in the folder of the given path, or else in the last folder remembered by
            // DirectoryChooser; the folder is applied only if toExistingDirectory yields a
            // non-null result.
            Path workFolder = path != null ? path.getParent() : DirectoryChooser.getLastPath();
            final Path fixedFolder = EncodingWriters.toExistingDirectory(workFolder);

            if (fixedFolder != null) {
                dialog.setFilterPath(PathUtils.getAbsolutePathString(fixedFolder));
            }

            // now we have to set the filename..
            if (path != null) {
                final String fileName = PathUtils.getFileNameString(path);
                dialog.setFileName(fileName);
            }

            // just warn the user on overwrites..
            dialog.setOverwrite(saveMode);

            // show the dialog..
            String result = dialog.open();

            // A null result from open() after a cancel becomes a null file here.
            file = PathUtils.toPathOrNull(result);
        }
        finally {
            SyncJob.setBusy(false);
        }

        LOG.info("Showed file dialog '" + title + "': " + file);

        if (file == null) {
            callback.finish();
            return;
        }

        // Remembered so that the next chooser opened without an initial path starts in this
        // folder.
        DirectoryChooser.setLastPath(file.getParent());

        if (acceptFilter == null) {
            callback.accept(file);
            return;
        }

        // Confirm is passed as false. The filter reports through the FileChooserResultHandler,
        // which is given the callback, the file and the shell provider.
        acceptFilter.saveFile(file, false, shellProvider, new FileChooserResultHandler(this, callback, file, shellProvider));
    }
}
