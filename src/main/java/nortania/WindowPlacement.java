package nortania;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stores and restores the position, size and mode of a window.
 */
public abstract class WindowPlacement {

    /*---- Members --------------------------------------------------*/

    private int titleBarHeight;

    /*---- State access --------------------------------------------------*/

    /**
     * Stores a new window size.
     *
     * @param width        the width
     * @param height       the height
     * @param savedScaling the scaling factor the size was measured with
     */
    abstract public void setSize(int width, int height, int savedScaling);

    abstract public WindowMode getMode();

    abstract public void setMode(WindowMode mode);

    /**
     * Retrieves the stored position of the window. If one of the components is {@link Integer#MIN_VALUE}, no position
     * has been stored.
     *
     * @return the stored position
     */
    protected abstract @NotNull Point getPosition();

    /**
     * Stores a new window position.
     *
     * @param x the x coordinate
     * @param y the y coordinate
     */
    protected abstract void setPosition(int x, int y);

    /**
     * Retrieves the stored size. If the width or the height is less than 0, no size has been stored.
     *
     * @return the stored size
     */
    protected abstract @NotNull Point getSize();

    /**
     * @return the scaling factor with which position and size were stored
     */
    protected abstract int getScaling();

    protected WindowPlacement() {
    }

    /**
     * @return true if a size has been stored
     */
    public boolean hasSize() {
        Point size = getSize();
        return size.x >= 0 && size.y >= 0;
    }

    /*---- State operations --------------------------------------------------*/

    /**
     * Stores the given bounds, or resets the stored position and size if they are null.
     *
     * @param bounds       the bounds to store, or null
     * @param savedScaling the scaling factor the bounds were measured with
     */
    public final void restore(@Nullable Rectangle bounds, int savedScaling) {
        SwtThreads.checkSwtThread();
        if (bounds != null) {
            setPosition(bounds.x, bounds.y);
            setSize(bounds.width, bounds.height, savedScaling);
        } else {
            // Reset the stored state
            setPosition(Integer.MIN_VALUE, Integer.MIN_VALUE);
            setSize(Integer.MIN_VALUE, Integer.MIN_VALUE, 1);
        }
    }

    public final @Nullable Rectangle computeBounds(@NotNull Shell shell) {
        // Check preconditions
        SwtThreads.checkSwtThread();

        // Restored bounds, if they are visible on a monitor
        Rectangle savedBounds = scaledBounds(shell);
        return savedBounds != null && fitsAnyMonitor(savedBounds, shell.getDisplay()) ?
                savedBounds : null;
    }

    /**
     * Sets the position and size of the shell.
     *
     * @param shell  the window object to place
     * @param parent the control to center the shell on if it is showing; may be null
     */
    public final void placeShell(@NotNull Shell shell, @Nullable Control parent) {
        // Check preconditions
        SwtThreads.checkSwtThread();

        // Determine the bounds to center on, defaulting to null
        Rectangle screenBounds;
        if (isShowing(parent)) {
            // Force placement relative to visible parent
            screenBounds = Metrics.getScreenBounds(parent);
        } else {
            // Try restoring previous size and position
            Rectangle savedBounds = scaledBounds(shell);

            // Place shell
            screenBounds = null;
            parent = shell.getParent();
            if (!isShowing(parent)) {
                // Forget parent
                parent = null;
            }
            if (savedBounds != null && parent != null) {
                // Stored position is relative to the parent's center
                Rectangle offset = Metrics.getScreenBounds(parent);
                savedBounds.x += offset.x + offset.width / 2 - savedBounds.width / 2;
                savedBounds.y += offset.y + offset.height / 2 - savedBounds.height / 2;

                // If things match: Place and short-circuit
                if (fitsAnyMonitor(savedBounds, shell.getDisplay())) {
                    Metrics.positionShell(shell, savedBounds);
                    return;
                }
            }
            if (parent != null) {
                // Center on the parent
                screenBounds = Metrics.getScreenBounds(parent);
            }
        }

        // Calculate and set new size and position
        if (hasSize()) {
            // Set new size if present
            shell.setSize(scaledSize(shell));
        }
        if (screenBounds != null) {
            Metrics.centerShellIn(shell, screenBounds);
        } else {
            Metrics.centerShell(shell);
        }
    }

    /**
     * Stores the shell's size and, if no control is given and the shell's parent is showing, its position relative to
     * the parent's center.
     *
     * @param shell  the shell to store
     * @param parent a control, or null
     */
    public final void placeRelativeTo(@NotNull Shell shell, @Nullable Control parent) {
        // Check preconditions
        SwtThreads.checkSwtThread();

        // Choose an anchor composite
        Composite anker = shell.getParent();
        if (parent != null || !isShowing(anker)) {
            // Only store the size
            applySize(shell);
            return;
        }

        Rectangle parentBounds = anker.getBounds();
        Rectangle dialogBounds = shell.getBounds();

        dialogBounds.height -= titleBarHeight;

        dialogBounds.x -= parentBounds.x + parentBounds.width / 2 - dialogBounds.width / 2;
        dialogBounds.y -= parentBounds.y + parentBounds.height / 2 - dialogBounds.height / 2;
        int scaling = Metrics.getDpiFactorOf(shell);
        restore(dialogBounds, scaling);
    }

    /**
     * Stores the current size of the window.
     *
     * @param window the window to save
     */
    public final void applySize(@NotNull Shell window) {
        // Check preconditions
        SwtThreads.checkSwtThread();

        // Store the current size
        Point windowSize = window.getSize();
        int scaling = Metrics.getDpiFactorOf(window);
        setSize(windowSize.x, windowSize.y, scaling);
    }

    /**
     * Sets the height that is subtracted from the window height when storing the position relative to the parent.
     *
     * @param titleBarHeight the title bar height
     */
    public void setTitleBarHeight(int titleBarHeight) {
        this.titleBarHeight = titleBarHeight;
    }

    /*---- Operations --------------------------------------------------*/

    /**
     * Computes the stored size scaled to the DPI factor of the given shell.
     *
     * @param monitor the shell to take the DPI factor from
     * @return the scaled size; only use this if {@link #hasSize()} returns true
     */
    private @NotNull Point scaledSize(@NotNull Shell monitor) {
        SwtThreads.checkSwtThread();
        int scale = Metrics.getDpiFactorOf(monitor);
        Point restoredSize = getSize();
        restoredSize.x = scale(restoredSize.x, scale);
        restoredSize.y = scale(restoredSize.y, scale);
        return restoredSize;
    }

    /**
     * Computes the stored position and size scaled to the DPI factor of the given shell.
     *
     * @param monitor the shell to take the DPI factor from
     * @return the scaled bounds, or null if no position or size has been stored
     */
    private @Nullable Rectangle scaledBounds(@NotNull Shell monitor) {
        // Check preconditions.
        SwtThreads.checkSwtThread();

        // Return if window geometry was not stored
        Point location = getPosition();
        Point restoredSize = getSize();
        if (location.x == Integer.MIN_VALUE || location.y == Integer.MIN_VALUE ||
                restoredSize.x < 0 || restoredSize.y < 0) {
            return null;
        }

        int scale = Metrics.getDpiFactorOf(monitor);

        return new Rectangle(scale(location.x, scale), scale(location.y, scale),
                scale(restoredSize.x, scale), scale(restoredSize.y, scale));
    }

    private int scale(int oldPosition, int newFactor) {
        // Fetch original factor
        int oldFactor = getScaling();
        if (!MathUtils.isInRange(1, oldFactor, 2)) {
            // Unexpected factor: use the value unscaled
            return oldPosition;
        }

        // Find real scaling
        return oldPosition * newFactor / oldFactor;
    }

    /**
     * Checks whether a control is currently visible to users.
     *
     * @param control the control to check
     * @return true if it can be seen
     */
    private boolean isShowing(@Nullable Control control) {
        if (control == null) {
            return false;
        }
        if (control instanceof Shell shell && shell.getMinimized()) {
            return false;
        }
        return control.isVisible();
    }

    /*---- Implementation --------------------------------------------------*/

    /**
     * Checks whether a bounds rectangle sufficiently overlaps one of the display's monitors.
     *
     * @param pos     the bounds to check
     * @param display the display providing the monitors
     * @return true if the bounds overlap a monitor
     */
    private static boolean fitsAnyMonitor(
            Rectangle pos,
            Display display) {
        // Iterate monitors
        for (Monitor monitor : display.getMonitors()) {
            if (overlaps(pos, monitor)) {
                return true;
            }
        }
        return false;
    }

    private static boolean overlaps(Rectangle pos, Monitor monitor) {
        int minWidth = Math.min(50, pos.width);
        int minHeight = Math.min(50, pos.height);
        Rectangle monitorBounds = Metrics.getMonitorWorkArea(monitor);
        return pos.x < monitorBounds.x + monitorBounds.width - minWidth &&
                pos.x + pos.width > monitorBounds.x + minWidth &&
                pos.y < monitorBounds.y + monitorBounds.height - minHeight &&
                pos.y + pos.height > monitorBounds.y + minHeight &&
                pos.y > monitorBounds.y - 5;
    }
}
