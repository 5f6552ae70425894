/*
 * Moves the model's paths to the trash. FileOperations.runWithProgress is handed the paths and the
 * DontAskAgainStore before a job titled "Delete to Trash" starts on the dialog host. The job
 * trashes paths one by one until one fails or the user cancels. It then returns a finisher that
 * reports the trashed paths to the model and refreshes the FileSink.
 */
package nortania;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

final class TrashAction extends ContextAction {
    private final FindInDialog actionHost;
    private final DontAskAgainStore trashBin;
    private final FileSink progress;

    public TrashAction(SearchModel model, FindInDialog actionHost, DontAskAgainStore trashBin, FileSink progress) {
        super(model);
        this.actionHost = actionHost;
        this.trashBin = trashBin;
        this.progress = progress;
        init();
    }

    protected boolean isTrashable(@NotNull SearchModel model) {
        // Like DeleteAction, trashing is offered only after setResults and only when paths are
        // present.
        return !model.isFromSelection() && model.hasPaths();
    }

    protected void trash(@NotNull SearchModel model) {
        ShellProvider shellProvider = actionHost.getShellProvider();

        FileOperations.runWithProgress(model.getPaths(), false, null, trashBin, shellProvider, () -> {
            final String title = "Delete to Trash";
            // The job reads model.getPaths again when it starts, rather than reusing the set
            // passed to runWithProgress.
            actionHost.startSearch(title, (reporter, token) -> collectTrashed(model.getPaths(), reporter, token, shellProvider));
        });
    }

    private @NotNull EdtRunnable collectTrashed(Set paths, ProgressReporter reporter, CancelToken token, ShellProvider shellProvider) {
        Set trashed = new HashSet(paths.size());
        for (Path path : (Iterable<Path>) new ProgressIterable(paths, reporter)) {
            // Stops at cancellation or at the first path for which trashPath returns false, so
            // later paths are not attempted. Only paths that succeeded are collected.
            if (token.isCancelled() || !FileOperations.trashPath(path, progress, shellProvider)) {
                break;
            }
            trashed.add(path);
        }
        // Reporting and refresh are deferred to the returned EdtRunnable. The model's listener
        // must be set before it runs.
        EdtRunnable finisher = (shellProvider1) -> {
            ((SearchModel) getTarget()).notifyPaths(trashed);
            progress.refresh();
        };
        return finisher;
    }

    @Override
    protected void execute(@NotNull Object target) {
        trash((SearchModel) target);
    }

    @Override
    protected boolean isApplicable(@NotNull Object target) {
        return isTrashable((SearchModel) target);
    }
}
