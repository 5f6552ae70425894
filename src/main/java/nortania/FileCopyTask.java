package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

final class FileCopyTask extends FilteredTaskBase {
    private final SyncOptions syncOptions;
    private final Callback2 settings;

    public FileCopyTask(@NotNull ActionContext context, @NotNull SyncOptions syncOptions, @NotNull Callback2 settings) {
        super(context);
        this.syncOptions = syncOptions;
        this.settings = settings;
        this.update();
    }

    protected void processEntry(@NotNull ActionContext context) {
        Path source = context.getCopySource();
        Path target = context.getCopyTarget();
        this.syncOptions.copy(source, target, false, this.settings);
    }

    @Override
    protected void execute(@NotNull Object item) {
        this.processEntry((ActionContext)item);
    }
}
