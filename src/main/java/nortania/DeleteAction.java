/*
 * Deletes the model's paths permanently, after the user confirms. deleteSelected asks for
 * confirmation first, then starts a job on the dialog host. The job's collectDeletions removes
 * paths one by one through a FileDeleter and returns a finisher. The finisher reports the
 * processed paths back to the model and refreshes the FileSink. A failed delete goes to the error
 * dialog, whose answer decides whether the loop goes on.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import com.miratra.io.PathAliases;

final class DeleteAction extends ContextAction {
    private static final Logger LOG = Log2.getLogger("find.delete");

    private final FindInDialog actionHost;
    private final DateFormatProvider results;
    private final FileSink progress;

    public DeleteAction(SearchModel model, FindInDialog actionHost, DateFormatProvider results, FileSink progress) {
        super(model);
        this.actionHost = actionHost;
        this.results = results;
        this.progress = progress;
        init();
    }

    /**
     * Deletion is offered only after setResults and not after setSelection, and only when at least
     * one path is held.
     */
    protected boolean isDeletable(@NotNull SearchModel model) {
        return !model.isFromSelection() && model.hasPaths();
    }

    protected void deleteSelected(@NotNull SearchModel model) {
        ShellProvider shellProvider = actionHost.getShellProvider();
        Set paths = model.getPaths();

        // The dialogs object and the job are created only inside the confirmed callback, so a
        // declined confirmation starts nothing.
        runWithConfirm(shellProvider, paths, () -> {
            final String title = "Delete";
            FileOperationDialogs dialogs = new FileOperationDialogs("Delete", null, results, shellProvider);
            actionHost.startSearch(title, (reporter, cancel) -> collectDeletions(paths, reporter, cancel, dialogs));
        });
    }

    private void runWithConfirm(ShellProvider shellProvider, Set paths, Runnable runnable) {
        ConfirmDialogs.runConfirmed(confirmMessage(paths), null, shellProvider, runnable);
    }

    @NotNull
    private String confirmMessage(Set paths) {
        // The message names the path when getSingleOrNull yields one; otherwise it gives the
        // count. For example, three paths produce "Really delete 3 files?".
        Path path = (Path) CollectionUtils.getSingleOrNull(paths);
        String result;
        if (path != null) {
            result = "Really delete '" + PathAliases.mapPath(path) + "'?";
        }
        else {
            result = "Really delete " + paths.size() + " files?";
        }
        return result;
    }

    /**
     * Runs inside the started job. It stops at the first cancellation, or at the first error the
     * user does not skip, so later paths are left untouched. Every path for which deleteOne
     * returned true is collected.
     */
    private @NotNull EdtRunnable collectDeletions(Set paths, ProgressReporter  reporter, CancelToken token, FileOperationListener dialogs) {
        FileDeleter deleter = new FileDeleter(progress);
        Set deleted = new HashSet( paths.size());
        // ProgressIterable is given the reporter so that walking the set drives the job's
        // progress.
        for (Path path : (Iterable<Path>) new ProgressIterable(paths, reporter)) {
            if (token.isCancelled() || !deleteOne(path, deleter, reporter, dialogs)) {
                break;
            }
            deleted.add(path);
        }
        // This work is deferred to the returned EdtRunnable rather than done in the loop. The
        // listener set through SearchModel.setListener must already be in place, or notifyPaths
        // fails.
        EdtRunnable finisher = (shellProvider) -> {
            ((SearchModel) getTarget()).notifyPaths(deleted);
            progress.refresh();
        };
        return finisher;
    }

    // Returns false when the remaining deletions should be aborted
    private boolean deleteOne(Path path, FileDeleter deleter, ProgressReporter iterator, FileOperationListener dialogs) {
        LOG.info("Deleting file " + path);
        iterator.setText("Deleting " + path);
        try {
            deleter.delete(path);
        }
        catch (IOException e) {
            LOG.warn("Deleting file failed " + path, e);
            // A skipped error returns true, so that path is still counted and the loop continues.
            if (!dialogs.skipDeleteError(path, e)) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void execute(@NotNull Object target) {
        deleteSelected((SearchModel) target);
    }

    @Override
    protected boolean isApplicable(@NotNull Object target) {
        return isDeletable((SearchModel) target);
    }
}
