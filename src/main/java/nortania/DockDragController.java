/*
 * Moves header cells between dock containers by dragging them with the mouse, using SWT mouse
 * events. One listener serves two roles: it is added to each container, and while a drag is active
 * it is also a display-wide filter. Mouse down picks the cell and takes mouse capture. Moves
 * beyond a 9-pixel threshold compute a drop target and update the cursor and overlay. Mouse up
 * ends the drag and passes the item to the dock manager if timing, button and target all pass; a
 * key press cancels the drag. The drag state fields are shared with DockDragFeedback, which reads
 * dropTarget to place its overlay.
 */
package nortania;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Handles drag and drop in a tab folder.
 */
final class DockDragController {
    /**
     * The current drop target, if any.
     */
    DockDropTarget dropTarget;

    /**
     * Bounds shown as overlay.
     */
    private final DockDragFeedback feedback = new DockDragFeedback(this);
    private static final Logger log = Log2.getLogger("dockManager.dnd");
    /**
     * The associated {@link DockManager} receiving dropped items.
     */
    private final DockManager dockManager;

    /**
     * The dock area.
     */
    final Composite dockArea;

    /**
     * The current display.
     */
    private final Display display;

    /**
     * Listener used for drag and drop.
     */
    private final Listener dragListener;

    /**
     * The current item being dragged.
     */
    private HeaderCell dragSource;
    
    /**
     * The x/y drag start position.
     */
    private Point dragStartPoint;
    /**
     * Cursor constant last applied to the shell, so that repeated requests for the same cursor are
     * skipped; it starts at the int default.
     */
    private int cursorState;
    
    /**
     * The start time of the last drag and drop operation.
     */
    private long dragStartTime;
    
    private static final BooleanOption dndEnabledOption = new DockDndEnabledOption();
    
    private static final RangedIntSetting minTimeOption = new DockDndMinTimeOption();
    
    private static final RangedIntSetting maxTimeOption = new DockDndMaxTimeOption();
    
    public DockDragController(@NotNull DockManager dockManager) {
        assert dockManager != null;
        this.dockManager = dockManager;
        dockArea = dockManager.getFolder();
        display = dockArea.getDisplay();
        // One dispatcher for container and filter events, so the drag state fields below are only
        // touched from these handlers; any key press cancels a drag without dropping.
        dragListener = new Listener() {
            @Override
            public void handleEvent(Event e) {
                switch (e.type) {
                case SWT.KeyDown:
                    endDrag();
                    break;
                case SWT.MouseDown:
                    startDrag(e);
                    break;
                case SWT.MouseUp:
                    finishDrag(e);
                    break;
                case SWT.MouseMove:
                    updateDrag(e);
                    break;
                }
            }
        };
    }

    /**
     * Registers listeners for the tab folder controls.
     *
     * @param container the controls to listen for
     */
    public void listenForDrag(@NotNull DockContainer container) {
        assert container != null;
        // KeyDown is not registered here, so keys can only cancel a drag through the filter that
        // startDrag installs.
        container.addListener(SWT.MouseDown, dragListener);
        container.addListener(SWT.MouseUp, dragListener);
        container.addListener(SWT.MouseMove, dragListener);
    }

    /**
     * Stops currently active drag and drop.
     */
    public void endDrag() {
        // Safe to call repeatedly; it does nothing when no drag is active or the dock area is
        // already disposed.
        if (dragSource == null || dockArea.isDisposed()) {
            return;
        }
        
        setCursor2(SWT.CURSOR_ARROW);
        feedback.hide();
        // Removing the filter stops display-wide events from reaching the listener, so only the
        // per-container mouse listeners remain.
        EventUtil.removeFilter(dragListener, display);

        // Releases the capture that startDrag took on the source cell's owner, unless that
        // container was disposed during the drag.
        DockContainer rootSash = dragSource.getOwner();
        if (!rootSash.isDisposed()) {
            rootSash.setCapture(false);
        }
        // Clearing dragSource turns later move and up events into no-ops until the next mouse
        // down.
        dragSource = null;
        dragStartPoint = null;
        dropTarget = null;
    }
    
    private void setCursor2(int newCursor) {
        if (newCursor == cursorState) {
            return;
        }
        cursorState = newCursor;

        Cursor cursor = null;
        // The arrow is applied as a null cursor, which restores the shell's default.
        if (newCursor != SWT.CURSOR_ARROW) {
            cursor = SwtThreads.getSystemCursor(newCursor);
        }
        
        dockArea.getShell().setCursor(cursor);
    }

    /**
     * Starts drag and drop if given event fulfills some basic requirements.
     * 
     * @param e the most recent event
     */
    private void startDrag(Event e) {
        // A second mouse down while a drag is active cancels that drag instead of starting a new
        // one; this early return also guarantees that the cast below only happens for events from
        // a container listener.
        if (dragSource != null) {
            endDrag();
            return;
        }
        
        if (!dndEnabledOption.getValue()) {
            return;
        }
        // currently only left button is supported
        if (e.button != 1) {
            return;
        }
        if (dockManager.hasActive()) {
            return;
        }
        DockContainer rootSash = (DockContainer) e.widget;
        // get tab folder item for those coordinates
        HeaderCell dropped = rootSash.getItemAt(e.x, e.y);
        if (dropped == null) {
            return;
        }
        
        dragSource = dropped;
        // The start point drives the movement threshold in updateDrag, and the start time drives
        // the duration check in finishDrag.
        dragStartPoint = new Point(e.x, e.y);
        dragStartTime = System.currentTimeMillis();
        // Capture keeps mouse events flowing to the source container even after the pointer leaves
        // it.
        rootSash.setCapture(true);
        EventUtil.addFilter(dragListener, display);
    }

    /**
     * Finishes drag and drop.
     * 
     * @param e the most recent event
     */
    private void finishDrag(Event e) {
        if (dragSource == null) {
            return;
        }
        // Source and target are copied first because endDrag clears both fields.
        HeaderCell dropped = dragSource;
        DockDropTarget drop = dropTarget;
        endDrag();

        // With the defaults, a release after 300 ms falls below the 750 ms minimum and is
        // discarded, while one after 2000 ms passes.
        long duration = System.currentTimeMillis() - dragStartTime;
        log.debug("drag and drop time: " + duration);
        if (!MathUtils.isInRange(minTimeOption.getValue(), duration, maxTimeOption.getValue())) {
            log.debug("drag and drop aborted because of timing");
            return;
        }

        // Releasing a button other than the left one still ends the drag, but drops nothing.
        if (e.button != 1) {
            return;
        }

        if (drop == null) {
            return;
        }
        
        // The split pane or container may have been disposed after the last move. For a center
        // drop, sash holds the container, target is null and direction is 0.
        if (!drop.sash.isDisposed()) {
            dockManager.dropItem(dropped, drop.sash, 
                    drop.target, drop.direction);
        }
    }

    /**
     * Updates the displayed item and cursor.
     * 
     * @param e the most recent event
     */
    private void updateDrag(Event e) {
        if (dragSource == null) {
            return;
        }
        // Only a plain left-button drag counts; with both left and right held, the masked state is
        // not equal to BUTTON1, so the move is ignored.
        if ((e.stateMask & SWT.BUTTON_MASK) != SWT.BUTTON1) {
            return;
        }
        // The start point is kept until the pointer first moves 9 or more pixels from it. A move 5
        // pixels away is ignored; at 9 pixels the point is cleared, and later moves skip this
        // check.
        if (dragStartPoint != null) {
            double diff = Metrics.distance(dragStartPoint, new Point(e.x, e.y));
            if (diff < 9) {
                return;
            }
            dragStartPoint = null;
        }
        
        // The target is recomputed on every move; the feedback overlay reads the field right after
        // this.
        dropTarget = findDropTarget(e.x, e.y);
        
        if (dropTarget != null) {
            setCursor2(SWT.CURSOR_HAND);
            feedback.show();
        } else {
            setCursor2(SWT.CURSOR_NO);
            feedback.hide();
        }
    }

    /**
     * Maps pointer coordinates taken relative to the source container into a drop target, or null
     * when there is no valid spot. Each axis of the container under the pointer is split into
     * thirds. The middle on both axes means dropping into the container; an outer third means
     * splitting beside it.
     */
    @Nullable
    private DockDropTarget findDropTarget(int startX, int startY) {
        DockContainer sourceContainer;
        if (dragSource == null) {
            return null;
        }
        sourceContainer = dragSource.getOwner();
        if (sourceContainer.isDisposed()) {
            return null;
        }
        // Maps the point into dock-area coordinates to find the deepest control under the pointer.
        Point pointInDockArea = display.map(sourceContainer, dockManager.getFolder(), startX, startY);
        
        Control rootControl = Metrics.findControlAt(dockManager.getFolder(), pointInDockArea.x, pointInDockArea.y);
        
        DockContainer targetContainer = findContainerUnder(rootControl);
        if (targetContainer == null) {
            return null;
        }
        
        // Only containers that sit directly inside a split pane can take a drop.
        if (!(targetContainer.getParent() instanceof DockSplitPane)) {
            return null;
        }
        
        DockSplitPane dropSash = (DockSplitPane) targetContainer.getParent();
        
        int direction;
        int orientation;
        
        Point pointInTargetContainer = display.map(sourceContainer, targetContainer, startX, startY);
        Point dropSize = targetContainer.getSize();
        int horizontalSide = getDropZone(pointInTargetContainer.x, dropSize.x);
        int verticalSide = getDropZone(pointInTargetContainer.y, dropSize.y);
        if (horizontalSide == 0 && verticalSide == 0) {
            // drop onto the center of the container
            HeaderCell cell = targetContainer.getItem(targetContainer.getItemCount() - 1);
            if (dragSource == cell) {
                return null;
            }
            
            return new DockDropTarget(targetContainer);
        }
        
        // Distances from the pointer to the right and bottom edges, used to settle corners.
        int x1 = dropSize.x - pointInTargetContainer.x;
        int y1 = dropSize.y - pointInTargetContainer.y;
        // In a corner the nearer edge wins. In a 300x300 container, the point (40,20) is nearer
        // the top, so orientation becomes vertical with direction -1. At (20,40) the point stays a
        // horizontal drop on the left.
        if (horizontalSide < 0) {
            direction = -1;
            orientation = SWT.HORIZONTAL;
            
            if (verticalSide < 0 && pointInTargetContainer.y < pointInTargetContainer.x) {
                orientation = SWT.VERTICAL;
                direction = -1;
                
            } else if (verticalSide > 0 && y1 < pointInTargetContainer.x) {
                orientation = SWT.VERTICAL;
                direction = 1;
            }
        } else if (horizontalSide > 0) {
            direction = 1;
            orientation = SWT.HORIZONTAL;
            
            if (verticalSide < 0 && pointInTargetContainer.y < x1) {
                orientation = SWT.VERTICAL;
                direction = -1;
                
            } else if (verticalSide > 0 && y1 < x1) {
                orientation = SWT.VERTICAL;
                direction = 1;
            }
        } else {
            // The middle column with an outer vertical third means a top or bottom drop.
            orientation = SWT.VERTICAL;
            direction = verticalSide < 0 ? -1 : 1;
        }
        
        if (!isDropAllowed(targetContainer, dropSash, direction, orientation)) {
            return null;
        }
        // Doubling happens after isDropAllowed, which needs ±1 as an index offset. The result is
        // that ±1 means left/right and ±2 means top/bottom, as DockDragFeedback expects.
        if (orientation == SWT.VERTICAL) {
            direction *= 2;
        }
        
        return new DockDropTarget(dropSash, targetContainer, direction);
    }
    
    /**
     * Returns -1, 0 or 1 for the first, middle or last third. For length 300 the boundary is 100,
     * so 99 gives -1, 100 to 200 give 0, and 201 gives 1. Lengths below 3 have no middle margin:
     * the result is -1 only below 0 and 1 only past the length.
     */
    private int getDropZone(int pt, int length) {
        int place = length / 3;
        if (pt < place) {
            return -1;
        }
        if (pt > length - place) {
            return 1;
        }
        return 0;
    }
    
    /**
     * direction is still ±1 here and is used as an offset into the split pane's visible controls.
     */
    private boolean isDropAllowed(DockContainer container, DockSplitPane dropSash, 
            int direction, int orientation) {
        // forbid dropping item around itself as that makes no sense
        if (container.getItemCount() == 1 && container.getItem(0) == dragSource) {
            return false;
        }
        // forbid dropping item between itself and another single panel
        if (dropSash.getOrientation() == orientation) {
            // For example, with visible controls [A, B], dropping on A's right side (+1) is
            // refused when B holds only the dragged cell.
            List controls = dropSash.getVisibleControls(true);
            int self = controls.indexOf(container);
            // The target container must be one of its parent pane's visible controls, since it was
            // reached under the pointer.
            Check.assertTrue(self >= 0);
            
            int neighborIndex = self + direction;
            if (neighborIndex >= 0 && neighborIndex < controls.size()) {
                Control neighbor = (Control) controls.get(neighborIndex);
                if (neighbor instanceof DockContainer) {
                    DockContainer c2 = (DockContainer) neighbor;
                    if (c2.getItemCount() == 1 && c2.getItem(0) == dragSource) {
                        return false;
                    }
                }
            }   
        }
        return true;
    }
    
    /**
     * Walks up from the control, recording the innermost DockContainer. It returns that container
     * only if the walk reaches dockArea before a Shell or a null parent, so controls outside the
     * dock area give null.
     */
    @Nullable
    private DockContainer findContainerUnder(Control root) {
        DockContainer result = null;
        while (root != null && !(root instanceof Shell)) {
            if (result == null && root instanceof DockContainer) {
                result = (DockContainer) root;
            }
            if (root == dockArea) {
                return result;
            }
            root = root.getParent();
        }
        return null;
                
    }
}
