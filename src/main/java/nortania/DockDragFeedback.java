/*
 * Draws the drop preview as a separate borderless, always-on-top shell whose region is a 2-pixel
 * frame, placed in screen coordinates over the controller's current dropTarget. show creates the
 * shell lazily and repositions and reshapes it on every call. hide disposes the shell, and the
 * dispose listener then clears the shell and region fields, so the next show builds them again.
 * show reads dropTarget without a null check, so it is only called while a target exists.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Shows drop bounds to the user.
 */
final class DockDragFeedback {
    final DockDragController dragController;
    
    private Shell overlay;
    private Region overlayRegion;
    
    DockDragFeedback(DockDragController dragController) {
        this.dragController = dragController;
    }

    /**
     * Disposing fires the listener added in show, which nulls overlay and releases the region.
     */
    protected void hide() {
        if (overlay != null) {
            overlay.dispose();
        }
    }

    /**
     * Creates shell for displaying drag bounds if not done yet.
     */
    protected void show() {
        if (overlay == null) {
            overlay = new Shell(dragController.dockArea.getShell(), SWT.NO_TRIM | SWT.ON_TOP);
            ShellTitles.setTitle("dockmanager-dnd", overlay);
            overlay.addListener(SWT.Dispose, new Listener() {
                @SuppressWarnings("AssignmentToMethodParameter")
                @Override
                public void handleEvent(Event e) {
                    if (overlayRegion != null) {
                        overlayRegion.dispose();
                        overlayRegion = null;
                    }
                    overlay = null;
                }
            });
        }

        Rectangle dockBounds;
        // Direction 0 is a center drop, framing the whole container stored in sash. Otherwise one
        // third of the target is framed on the given side: a 300-wide target at x=100 with
        // direction +1 becomes x=300, width 100.
        if (dragController.dropTarget.direction == 0) {
            dockBounds = getBoundsOnScreen(dragController.dropTarget.sash);
        } else {
            dockBounds = getBoundsOnScreen(dragController.dropTarget.target);
            int w3 = dockBounds.width / 3;
            int h3 = dockBounds.height / 3;
            int direction = dragController.dropTarget.direction;
            switch (direction) {
                case -1:
                    dockBounds.width = w3;
                    break;

                case +1:
                    dockBounds.x += dockBounds.width - w3;
                    dockBounds.width = w3;
                    break;

                case -2:
                    dockBounds.height = h3;
                    break;

                case +2:
                    dockBounds.y += dockBounds.height - h3;
                    dockBounds.height = h3;
                    break;
            }
        }

        overlay.setLocation(dockBounds.x, dockBounds.y);

        // The shell keeps using the old region until setRegion replaces it, so the old one is
        // disposed only afterwards.
        Region oldRegion = overlayRegion;
        overlayRegion = new Region();
        overlayRegion.add(0, 0, dockBounds.width, dockBounds.height);
        // Subtracting the inner rectangle leaves a 2-pixel ring; for 100x50 the hole is 96x46 at
        // (2,2).
        overlayRegion.subtract(2, 2, dockBounds.width - 4, dockBounds.height - 4);

        overlay.setRegion(overlayRegion);
        if (oldRegion != null) {
            oldRegion.dispose();
        }

        overlay.setAlpha(128);
        overlay.setBackground(overlay.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
        overlay.setVisible(true);
    }
    
    @NotNull
    private Rectangle getBoundsOnScreen(@NotNull Control c) {
        assert c != null;
        Rectangle bounds = c.getBounds();
        // Bounds are relative to the parent, so they are mapped from the parent to display
        // coordinates.
        Rectangle absolutePos = c.getDisplay().map(c.getParent(), null, bounds);
        return absolutePos;
    }
}
