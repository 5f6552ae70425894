/*
 * An action that reloads the current view. It is accepted only where the base checks pass and the
 * sorting settings do not report path sorting for the source.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class ExcludingSelectionAction extends FilteredTaskBase {
    
    private final SortingSettings excludeFilter;
    
    public ExcludingSelectionAction(SortingSettings excludeFilter, ActionContext context2) {
        super(context2);
        this.excludeFilter = excludeFilter;
        isVisible();
    }
    
    @Override
    protected boolean acceptsEntry(@NotNull ActionContext context) {
        return super.acceptsEntry(context) && !excludeFilter.hasPathSorting(context.getSource());
    }
    
    protected void perform(@NotNull ActionContext context) {
        context.getView().reload();
    }

    @Override
    protected void execute(@NotNull Object context) {
        // Bridges the untyped execute call to perform. A target that is not an ActionContext
        // throws ClassCastException.
        perform((ActionContext) context);
    }
}
