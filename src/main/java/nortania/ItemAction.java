/*
 * Ties an action's enabled state and its execution to whatever editor item the comparison group
 * currently holds. Subclasses decide applicability and do the work, and group changes trigger a
 * fresh check once register has been called.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Base class for actions which are applied to the current editor item of a comparison group.
 */
public abstract class ItemAction extends BaseAction implements GroupListener {
    private final ComparisonGroup group;

    protected abstract boolean isApplicable(EditablePane item);

    protected abstract void apply(EditablePane item);

    protected ItemAction(@NotNull final ComparisonGroup group) {
        super();
        this.group = group;
    }

    /**
     * Ignores which group is passed and re-evaluates enablement on any change.
     */
    @Override
    public final void notifyGroupChanged(final ComparisonGroup changedGroup) {
        update();
    }

    @Override
    protected final boolean computeEnabled() {
        // Base-class conditions come first; the editor check can only narrow them further.
        if (!super.computeEnabled()) {
            return false;
        }
        EditablePane item = group.getEditor();
        return item != null && isApplicable(item);
    }

    @Override
    protected final void execute() {
        EditablePane item = group.getEditor();
        // The editor may have been removed since enablement was last computed, so execution
        // quietly does nothing.
        if (item == null) {
            return;
        }
        apply(item);
    }

    /**
     * Listening starts only here and not in the constructor; the immediate update sets the initial
     * state.
     */
    protected final void register() {
        group.addGroupListener(this);
        update();
    }
}
