/*
 * Listener contract that formats dates and is told when ChangeListener4 callbacks are added or
 * removed.
 */
package nortania;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public interface SelectionChangeListener extends BaseListener {
    @NotNull
    String format(@NotNull Date date);

    public abstract void onAdded(final @NotNull ChangeListener4 proc);

    public abstract void onRemoved(final @NotNull ChangeListener4 proc);
}
