/*
 * Routes SWT events from a table control to its AbstractTableView owner. Paint and dispose events
 * are handled directly, a type-35 event goes straight to handleMouseMove, and key, traverse,
 * resize, focus and mouse-button events run inside the owner's runBatch. Apart from paint and
 * dispose, no event is forwarded once the owner is disposed.
 */
package nortania;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ControlEventListener implements Listener {
    /**
     * True until the first paint event, which only fills the background.
     */
    private boolean firstPaint;
    final AbstractTableView owner;

    ControlEventListener(AbstractTableView owner) {
        this.owner = owner;
        this.firstPaint = true;
    }

    @Override
    public void handleEvent(Event e) {
        if (e.type == 9) {
            if (this.firstPaint) {
                // The first paint only clears the background and schedules a real redraw.
                Point size = this.owner.table.getSize();
                e.gc.setBackground(this.owner.palette.background);
                e.gc.fillRectangle(0, 0, size.x, size.y);
                this.firstPaint = false;
                // The real content is drawn by this posted redraw, after the first paint event has
                // returned.
                SwtThreads.asyncExecOnControl(() -> {
                    owner.table.redraw();
                }, this.owner.table);
            } else {
                this.owner.paintBuffered(e);
            }
        } else if (e.type == 12) {
            // Dispose (type 12) releases the offscreen buffer image and clears the field, so no
            // later paint reuses a disposed image.
            if (this.owner.offscreenImage != null) {
                this.owner.offscreenImage.dispose();
                this.owner.offscreenImage = null;
            }
        } else if (!this.owner.isDisposed()) {
            if (e.type == 35) {
                this.owner.handleMouseMove(e);
            } else {
                this.owner.runBatch(() -> {
                    if (e.type == 1) {
                        this.owner.handleKeyEvent(e);
                    } else if (e.type == 31) {
                        this.owner.handleTraverse(e);
                    } else if (e.type == 11) {
                        this.owner.updateViewport();
                    } else if (e.type == 15 || e.type == 16) {
                        // On Windows the focus state is taken from the event type (15 is FocusIn)
                        // at once; elsewhere it is read from isFocusControl in a later async run,
                        // which also redraws. Both paths reset focusVisible.
                        if (Platform2.isWindows()) {
                            this.owner.locked = e.type == 15;
                            this.owner.focusVisible = false;
                        } else {
                            SwtThreads.asyncExecOnControl(() -> {
                                this.owner.locked = this.owner.table.isFocusControl();
                                this.owner.focusVisible = false;
                                this.owner.table.redraw();
                            }, this.owner.table);
                        }
                    } else if (e.type == 3) {
                        this.owner.handleMouseDown(e);
                    } else if (e.type == 4) {
                        this.owner.handleMouseUp(e);
                    }
                });
            }
        }
    }
}
