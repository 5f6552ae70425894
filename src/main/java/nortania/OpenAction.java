/*
 * Opens the model's single path through a newly built EditorOpener. The opener uses the
 * application's editor preferences, file cache and executor. It is applicable only for results
 * from setResults that resolve to one path while the table is active.
 */
package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public final class OpenAction extends ContextAction {
    private final ApplicationContext app;
    private final FindInDialog actionHost;

    public OpenAction(ApplicationContext app, FindInDialog actionHost, SearchModel model) {
        super(model);
        this.app = app;
        this.actionHost = actionHost;
        init();
    }

    protected boolean isOpenable(@NotNull SearchModel model) {
        // getSinglePath is null when the model is inactive or getSingleOrNull yields nothing, so
        // either case disables this action.
        return !model.isFromSelection() && model.getSinglePath() != null;
    }

    protected void open(@NotNull SearchModel model) {
        Path path = model.getSinglePath();
        // The model can change between the applicability check and execution, so the path is
        // checked again here.
        if (path == null) {
            return;
        }

        new EditorOpener(app.createUpdateHandler(), app.getWorkspace().getPreferences().getTools().getEditors(), app.getFileCache(), app.getExecutor())
            .openFile(path, actionHost, actionHost.getShellProvider());
    }

    @Override
    protected void execute(@NotNull Object target) {
        open((SearchModel) target);
    }

    @Override
    protected boolean isApplicable(@NotNull Object target) {
        return isOpenable((SearchModel) target);
    }
}
