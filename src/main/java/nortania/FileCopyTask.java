/*
 * Handles one ActionContext per execute call. It resolves the entry's path in the source file
 * system and a path with the same name in the target file system's directory, then passes both
 * paths to the sync options' mergeFiles together with the shell provider. The constructor calls
 * init only after both fields are assigned.
 */
package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

final class FileCopyTask extends FilteredTaskBase {
    private final SyncOptions syncOptions;
    private final ShellProvider settings;

    public FileCopyTask(@NotNull ActionContext context, @NotNull SyncOptions syncOptions, @NotNull ShellProvider settings) {
        super(context);
        this.syncOptions = syncOptions;
        this.settings = settings;
        // Called last, so anything init reaches through the overridden methods already sees
        // syncOptions and settings set.
        this.init();
    }

    protected void processEntry(@NotNull ActionContext context) {
        PathFileSystem sourceSystem = context.getFileSystem();
        PathFileSystem targetSystem = context.getTargetFileSystem();
        FileEntry entry = context.getEntry();
        // A missing file system or entry yields a null path, which goes on to mergeFiles rather
        // than failing here.
        Path source = sourceSystem != null && entry != null ? sourceSystem.resolveChild(entry) : null;
        // The target keeps only the entry's name, placed directly in the target directory: entry
        // "a.txt" with target directory /b gives /b/a.txt.
        Path target = targetSystem != null && entry != null ? targetSystem.getDirectory().resolve(entry.getName()) : null;
        this.syncOptions.mergeFiles(source, target, false, this.settings);
    }

    @Override
    protected void execute(@NotNull Object item) {
        // Every item must be an ActionContext; anything else fails the cast with a
        // ClassCastException.
        this.processEntry((ActionContext)item);
    }
}
