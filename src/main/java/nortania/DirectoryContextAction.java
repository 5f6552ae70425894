/*
 * An action that refreshes the whole view. It is enabled only for directory targets, on a path
 * file system that is not busy and for which the sorting settings report path sorting.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class DirectoryContextAction extends PathFileSystemAction {
    
    private final SortingSettings filter;
    
    public DirectoryContextAction(SortingSettings overlay, ActionContext context) {
        super(context);
        filter = overlay;
        setDirectoryOnly(true);
        initialize();
    }
    
    @Override
    public void contextChanged() {
        super.contextChanged();
        ActionContext context = (ActionContext) getTarget();
        PathFileSystem source = context.getFileSystem();
        // This is re-evaluated on every context change, so the action switches off while the
        // context is busy or has no file system.
        setApplicable(source != null && !context.isBusy() && filter.hasPathSorting(source));
    }
    
    @Override
    protected void perform(@NotNull ActionContext context, @NotNull PathFileSystem source) {
        context.getView().refreshAll();
    }
}
