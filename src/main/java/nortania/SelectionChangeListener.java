package nortania;

import org.jetbrains.annotations.NotNull;

public interface SelectionChangeListener extends BaseListener {
    public abstract void onAdded(final @NotNull ChangeListener4 proc);

    public abstract void onRemoved(final @NotNull ChangeListener4 proc);
}
