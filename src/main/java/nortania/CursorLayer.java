/*
 * Holds one cursor for its manager together with an ordering priority, a name and an active flag.
 * Turning the flag on or off makes the owning manager reapply the cursor to its controls.
 */
package nortania;

import org.eclipse.swt.graphics.Cursor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CursorLayer implements CursorLayerHandle {
    @Nullable Cursor cursor;
    final int priority;
    @NotNull private final String name;
    boolean active;
    final CursorManager owner;

    CursorLayer( final CursorManager owner, final int priority, final Cursor c, final String name ) {
        this.owner = owner;
        this.priority = priority;
        this.cursor = c;
        this.name = name;
    }

    @Override
    public void setActive( final boolean v ) {
        // Must be called on the SWT thread; setting the current value again does nothing, so the
        // manager refreshes only on a real change.
        SwtThreads.checkSwtThread();
        if( (v==active) ) return;
        active = v;
        owner.refreshCursor();
    }

    @Override
    public String toString() { return "(" + name + "," + priority + "," + active + ")"; }
}
