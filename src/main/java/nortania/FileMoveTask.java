/*
 * Handles one ActionContext per execute call. It resolves the entry's path in the source file
 * system and a path with the same name in the target file system's directory, then passes both to
 * the sync options' compareFiles with the shell provider. The constructor calls init only after
 * both fields are assigned.
 */
package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

final class FileMoveTask extends FilteredTaskBase {
    private final SyncOptions syncOptions;
    private final ShellProvider settings;

    public FileMoveTask(@NotNull ActionContext context, @NotNull SyncOptions syncOptions, @NotNull ShellProvider settings) {
        super(context);
        this.syncOptions = syncOptions;
        this.settings = settings;
        // Called last, so anything init reaches through the overridden methods already sees
        // syncOptions and settings set.
        this.init();
    }

    protected void processEntry(@NotNull ActionContext context) {
        PathFileSystem source = context.getFileSystem();
        PathFileSystem target = context.getTargetFileSystem();
        FileEntry entry = context.getEntry();
        // A missing file system or entry yields a null path, which compareFiles receives as is.
        Path sourcePath = source != null && entry != null ? source.resolveChild(entry) : null;
        // Only the entry's name is kept: entry "a.txt" with target directory /b gives /b/a.txt.
        Path targetPath = target != null && entry != null ? target.getDirectory().resolve(entry.getName()) : null;
        this.syncOptions.compareFiles(sourcePath, targetPath, this.settings);
    }

    @Override
    protected void execute(@NotNull Object item) {
        // Every item must be an ActionContext; anything else fails the cast with a
        // ClassCastException.
        this.processEntry((ActionContext)item);
    }
}
