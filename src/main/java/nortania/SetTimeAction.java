/*
 * Sets the last-modified time of the selected local entries. perform resolves the selection to
 * paths and schedules a SetTimeJob on the engine. setTimeMultiple opens a time dialog prefilled
 * with a date, and its callback receives the same paths. applyTime writes one time to each path
 * and then closes the file sink.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class SetTimeAction extends PathFileSystemAction {
    
    final DualPanelView engine;
    
    private final FileSink fileOps;
    
    public SetTimeAction(ActionContext context2, DualPanelView engine, FileSink fileOps) {
        super(context2);
        this.engine = engine;
        this.fileOps = fileOps;
        initialize();
    }
    
    @Override
    protected boolean acceptsEntry(@NotNull ActionContext context) {
        return super.acceptsEntry(context) && context.getCount() > 0;
    }
    
    @Override
    protected void perform(@NotNull ActionContext context, @NotNull PathFileSystem source) {
        TreeView view = context.getView();
        Set<FileEntry> items = context.getEntries();
        if (items.isEmpty()) {
            return;
        }
        // The paths go into a HashSet, so two entries that resolve to the same path are set only
        // once.
        Set<Path> fileSet = CollectionUtils.mapTo(
                items,
                item -> source.resolveChild(item),
                new HashSet<>()
        );
        engine.runLater(new SetTimeJob(this, fileSet, view));
    }

    final void setTimeMultiple(Set<Path> fileSet, Date prefil, TreeView view) {
        SetTimeDialog dialog = new SetTimeDialog(prefil, engine.getShellProvider());
         dialog.setParentControl(view.getOwner());
         dialog.open(new SetTimeCallback(this, dialog, fileSet));
    }

    void applyTime(Set<Path> fileSet, FileTime time) {
        for (Path file : fileSet) {
            try {
                fileOps.setLastModifiedTime(file, time);
            } catch (IOException e) {
                // A failure on one file shows an error and moves on to the next, so a single bad
                // path does not stop the rest.
                showError(e, "Failed to set time for '" + file.getFileName() + "'.");
            }
        }
        // The sink is closed once, after every path was tried, even when some of them failed.
        SwtThreads.syncExecWhile((Runnable) fileOps::close, engine);
    }
    
    private void showError(Exception p_ex, String p_mes) {
        SyncDialogs.runSyncSilently(
                null,
                "Set Time",
                p_mes,
                "Details: " + p_ex.getMessage(), false,
                engine.getShellProvider()
        );
    }
}
