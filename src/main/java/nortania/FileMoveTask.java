package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

final class FileMoveTask extends FilteredTaskBase {
    private final SyncOptions syncOptions;
    private final Callback2 settings;

    public FileMoveTask(@NotNull ActionContext context, @NotNull SyncOptions syncOptions, @NotNull Callback2 settings) {
        super(context);
        this.syncOptions = syncOptions;
        this.settings = settings;
        this.update();
    }

    protected void processEntry(@NotNull ActionContext context) {
        Path sourcePath = context.getMoveSource();
        Path targetPath = context.getMoveTarget();
        this.syncOptions.move(sourcePath, targetPath, this.settings);
    }

    @Override
    protected void execute(@NotNull Object item) {
        this.processEntry((ActionContext)item);
    }
}
