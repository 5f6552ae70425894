package nortania;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

/**
 * A window placement stored in a settings node.
 */
public final class StoredWindowPlacement extends WindowPlacement {

    /*---- Members --------------------------------------------------*/

    private final PropertyNode settings;
    private int x = Integer.MIN_VALUE;
    private int y = Integer.MIN_VALUE;
    private int width = Integer.MIN_VALUE;
    private int height = Integer.MIN_VALUE;
    private int scaling;
    private WindowMode mode;

    public static @NotNull StoredWindowPlacement fromSettings(PropertyNode config) {
        StoredWindowPlacement state = new StoredWindowPlacement(config);
        state.readSettings(config);
        return state;
    }

    /*---- Constructors ---------------------------------------------*/

    /**
     * Creates a placement that saves into the given node.
     *
     * @param store the node to save the window properties in
     */
    StoredWindowPlacement(@NotNull PropertyNode store) {
        settings = store;
    }

    /*---- WindowPlacement implementation --------------------------------------------------*/

    @Override
    protected @NotNull Point getPosition() {
        return new Point(x, y);
    }

    @Override
    protected @NotNull Point getSize() {
        return new Point(width, height);
    }

    @Override
    protected int getScaling() {
        return scaling;
    }

    @Override
    public WindowMode getMode() {
        return mode;
    }

    @Override
    public void setMode(WindowMode mode) {
        this.mode = mode;
        saveSettings();
    }

    /**
     * Stores a new window position.
     *
     * @param x the x coordinate
     * @param y the y coordinate
     */
    @Override
    protected void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
        saveSettings();
    }

    /**
     * Adopt a new recorded size.
     *
     * @param scaledWidth  the window width
     * @param scaledHeight the window height
     * @param scaleQ       the scaling factor the size was measured with
     */
    @Override
    public void setSize(int scaledWidth, int scaledHeight, int scaleQ) {
        width = scaledWidth;
        height = scaledHeight;
        scaling = scaleQ;
        saveSettings();
    }

    /*---- Persistence --------------------------------------------------*/

    void readSettings(@NotNull PropertyNode config) {
        // Read values
        x = config.getInt("x", Integer.MIN_VALUE);
        y = config.getInt("y", Integer.MIN_VALUE);
        width = config.getInt("width", Integer.MIN_VALUE);
        height = config.getInt("height", Integer.MIN_VALUE);
        scaling = config.getInt("scaling", 1);

        int windowState = config.getInt("state", 0);
        mode = windowState == 1 ? WindowMode.maximized : windowState == 2 ? WindowMode.fullscreen : WindowMode.normal;
    }

    void saveSettings() {
        settings.runInWriteTransaction(() -> {
            // Save values
            if (x != Integer.MIN_VALUE && y != Integer.MIN_VALUE) {
                settings.setInt("x", x);
                settings.setInt("y", y);
            } else {
                settings.remove("x");
                settings.remove("y");
            }
            settings.setInt("width", width);
            settings.setInt("height", height);
            if (scaling != 1) {
                settings.setInt("scaling", scaling);
            } else {
                settings.remove("scaling");
            }
            if (mode == WindowMode.fullscreen || mode == WindowMode.maximized) {
                settings.setInt("state", mode == WindowMode.fullscreen ? 2 : 1);
            } else {
                settings.remove("state");
            }

            return this;
        });
    }

}
