/*
 * Base for top-level windows owned by a FrameManager. After opening, it fixes the minimum size,
 * and when a placement key was set via forError it restores the stored placement from the
 * manager's session. Title changes rebuild the manager's window menus.
 */
package nortania;

import java.util.Objects;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base class for first-level windows managed by a {@link FrameManager}.
 * Restores the stored window placement and provides the window menu section.
 */

public abstract class ManagedWindow extends AbstractWindow {
    private final FrameManager frameManager;
    @Nullable
    private String title;

    protected ManagedWindow(@NotNull FrameManager frameManager) {
        this(frameManager, null);
    }

    protected ManagedWindow(@NotNull FrameManager frameManager,
                            @Nullable String title) {
        super(frameManager.getDisplay(), title);
        this.frameManager = frameManager;
        addWindowListener(new ManagedWindowListener(this));

    }

    @Override
    protected void onOpened() {
        // The minimum comes from the outer size before placement runs, so it reflects the initial
        // layout rather than restored bounds.
        applyMinimumSize(getOuterSize());
        attachTitleLabel();
    }

    @Override
    public void setTitle(String title) {
        // An equal title returns early, sparing a rebuild of every window menu.
        if (Objects.equals(getValue(), title)) {
            return;
        }super.setTitle(title);
        frameManager.rebuildWindowMenus();
    }

    /**
     * Sets the key for the session's stored placement, separate from the displayed title given to
     * the constructor.
     */
    protected final void forError(@NotNull String title) {
        this.title = title;
    }

    protected void attachTitleLabel() {
        // Without a key no placement is applied; otherwise the state stored for that key is placed
        // along with default bounds derived from computeDefaultSize.
        if (title == null) {
            return;
        } WindowPlacement2 placement = new
                WindowPlacement2(this);
        setNativeHandler(placement);
        placement.place(frameManager.getSession().getWindowState(title),
                WindowPlacement2.computeBounds(computeDefaultSize(), this));
    }

    public Point computeDefaultSize() {
        Point point = getOuterSize();
        Display display = getShell().getDisplay();
        Monitor primaryMonitor = display.getPrimaryMonitor();
        Rectangle rectangle = primaryMonitor != null ? Metrics
                .getMonitorWorkArea(primaryMonitor) : display.getClientArea();
        // Multiplying before dividing keeps integer precision: a 1600 by 900 work area gives 1200
        // by 750, which Metrics.maxPoint then combines with the current outer size.
        Point p = new Point(rectangle.width * 3 / 4, rectangle.height * 5 / 6);
        return Metrics.maxPoint(point, p);
    }

    @NotNull
    public FrameManager getFrameManager() {
        return frameManager;
    }

    public void saveState(@NotNull HandlerRegistry registry) {
        registry.register("windows", (menu) -> {
            createMenuSection((MenuBuilder2) menu);
        });
    }

    protected WindowMenuManager createMenuSection(MenuBuilder2 menu) {
        return new WindowMenuManager(menu, this);
    }

    protected void setupLayout(@NotNull Shell shell, @NotNull Control bottomControl,
                               @Nullable Control topControl) {
        if (topControl == null) {
            BorderManager.create(shell).addFill(bottomControl);
        } else {
            shell.setLayout(new TwoPaneLayout(this, topControl,
                    bottomControl));
        }
    }

    private void getName2() {
        frameManager.rebuildWindowMenus();
    }
}
