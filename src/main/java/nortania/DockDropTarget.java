/*
 * Fixed description of where a drag will drop: either into the center of a container, or beside a
 * container within a split pane.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * Describes where to drop an item next time.
 */
final class DockDropTarget {
    final Composite sash;
    final DockContainer target;
    final int direction;

    /**
     * Side drop: ±1 means left/right and ±2 means top/bottom, matching DockDragController's
     * encoding.
     */
    protected DockDropTarget(@NotNull DockSplitPane sash, 
            @NotNull DockContainer target, int direction) {
        assert sash != null;
        assert target != null;
        Check.assertTrue(direction != 0);
        Check.assertTrue(Math.abs(direction) < 3);

        this.sash = sash;
        this.target = target;
        this.direction = direction;
    }
    
    /**
     * Center drop stores the container itself as sash, with no target and direction 0.
     */
    protected DockDropTarget(@NotNull DockContainer target) {
        assert target != null;
        
        this.sash = target;
        this.target = null;
        this.direction = 0;
    }
}
