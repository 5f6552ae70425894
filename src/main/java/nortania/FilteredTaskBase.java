/*
 * Base for context actions that apply to an item only when it is an ActionContext that is neither
 * empty nor busy. Subclasses supply the actual work.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public abstract class FilteredTaskBase extends ContextAction {
    protected FilteredTaskBase(@NotNull ActionContext context) {
        super(context);
    }

    /**
     * Subclasses can override this to tighten or relax the rule; isApplicable always delegates to
     * it.
     */
    protected boolean acceptsEntry(@NotNull ActionContext context) {
        return !context.isEmpty() && !context.isBusy();
    }

    @Override
    protected boolean isApplicable(@NotNull Object item) {
        // The unchecked cast throws ClassCastException if the item is not an ActionContext.
        return this.acceptsEntry((ActionContext)item);
    }
}
