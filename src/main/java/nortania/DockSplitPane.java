package nortania;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Sash;
import org.eclipse.swt.widgets.Widget;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Compound of several wrappers and sashes.
 */
public final class DockSplitPane extends Composite {
    public static int getSashSize(Composite composite) {
        return 3 * Metrics.getDpiFactorOf(composite);
    }

    private final List dockedControls = new ArrayList();
    private final List sashes = new ArrayList();
    private final SashLayout sashLayout;

    /**
     * The flags used to create all {@link #sashes} in this composite at
     * {@link #createSash()}.
     */
    private int orientationFlags;

    /**
     * Handles selection events of the {@link #sashes}.
     */
    private final Listener sashListener;

    /**
     * The control being currently maximized, if any.
     */
    @Nullable
    private Control maximizedControl;

    /**
     * Used as background color for {@link #sashes}.
     */
    private Color sashColor;

    public DockSplitPane(Composite parent, int mainFlags) {
        super(parent, toStyleBits(mainFlags));
        sashLayout = new SashLayout();
        setLayout(sashLayout);

        // a vertical pane uses horizontal sashes and vice versa
        orientationFlags = (mainFlags & SWT.VERTICAL) != 0
                ? SWT.HORIZONTAL
                : SWT.VERTICAL;

        if ((mainFlags & SWT.BORDER) != 0) {
            orientationFlags |= SWT.BORDER;
        }

        orientationFlags |= SWT.SMOOTH;

        final boolean isSmoothly = !Platform2.isMac();
        sashListener = e -> sashLayout.handleSashSelection(e, DockSplitPane.this, isSmoothly);
    }

    @Override
    public String toString() {
        return (getOrientation() == SWT.HORIZONTAL ? "horizontal" : "vertical") + " sash";
    }

    /**
     * Returns the orientation of this pane, derived from the {@link #sashes}' style.
     *
     * @return possible values are {@link SWT#HORIZONTAL} and {@link SWT#VERTICAL}
     */
    public int getOrientation() {
        return (orientationFlags & SWT.VERTICAL) != 0
                ? SWT.HORIZONTAL
                : SWT.VERTICAL;
    }

    /**
     * Returns the value the layout keeps for the given control.
     *
     * @param ctrl one of the controls of this pane
     */
    public int getWeight(@NotNull Control ctrl) {
        assert ctrl != null;
        List controls = getVisibleControls(false);
        Check.assertTrue(controls.contains(ctrl));
        return SashLayout.getWeight(ctrl);
    }

    /**
     * Stores the size &gt;= 0 of the given control within this composite.
     *
     * @param ctrl the control whose size to save
     * @param size the size &gt;= 0
     */
    public void setControlWeight(@NotNull Control ctrl, int size) {
        assert ctrl != null;
        Check.assertTrue(size >= 0);
        List controls = getVisibleControls(false);
        Check.assertTrue(controls.contains(ctrl));
        applyWeight(ctrl, size);
    }

    /**
     * Reads the current sizes of all controls and stores them as their weights.
     */
    public void applyCurrentWeights() {
        if (sashes.isEmpty()) {
            sashLayout.update(this);
            return;
        }

        boolean flag = getOrientation() == SWT.HORIZONTAL;
        Iterator iter = getControls().iterator();
        while (iter.hasNext()) {
            Control ctrl = (Control) iter.next();
            Point size = ctrl.getSize();
            setControlWeight(ctrl, flag ? size.x : size.y);
        }
    }

    /**
     * Returns a list of all child controls except sashes.
     * 
     * @param skipNotVisible true to exclude all hidden controls from the list
     * @return list of {@link Control}s; may be empty but not null
     */
    List getVisibleControls(boolean skipNotVisible) {
        List controls = new ArrayList();
        for (Control ctrl : getChildren()) {
            if (!(ctrl instanceof Sash) && (!skipNotVisible || ctrl.getVisible())) {
                controls.add(ctrl);
            }
        }
        return controls;
    }

    /**
     * Replaces the line of controls with the given list and adjusts the
     * number of sashes.
     *
     * @param newControls line of controls to set
     * @return the current full list of {@link #sashes}; may be empty but not
     * null
     */
    List setControls(@NotNull List newControls) {
        assert newControls != null;
        dockedControls.clear();
        dockedControls.addAll(newControls);
        int total = Math.max(0, newControls.size() - 1);

        // forget disposed sashes and dispose those no longer required
        sashes.removeIf((Predicate<Sash>) Widget::isDisposed);
        while (sashes.size() > total) {
            ((Sash) sashes.remove(sashes.size() - 1)).dispose();
        }

        for (int ii = sashes.size(); ii < total; ii++) {
            sashes.add(createSash());
        }
        return getSashes();
    }

    /**
     * Returns a list of all controls in this composite pane.
     *
     * @return unmodifiable list of controls; may be empty but not null
     */
    List getControls() {
        return Collections.unmodifiableList(dockedControls);
    }

    /**
     * Returns a list of all sashes in this composite pane.
     *
     * @return unmodifiable list of sashes; may be empty but not null
     */
    List getSashes() {
        return Collections.unmodifiableList(sashes);
    }

    /**
     * Returns the control being currently maximized, if any.
     *
     * @return maximized control or null if no control is maximized
     */
    @Nullable
    public Control getMaximizedControl() {
        return maximizedControl;
    }

    /**
     * Creates a new sash with according properties and listener.
     */
    private Sash createSash() {
        Sash sash = new Sash(this, orientationFlags);
        sash.setToolTipText(getToolTipText());
        sash.addListener(SWT.Selection, sashListener);
        sash.setBackground(sashColor);
        return sash;
    }

    /**
     * Applies a relative weight for the given control.
     *
     * @param control the control whose size setting to store
     * @param weight the weight &gt;= 0
     */
    private void applyWeight(Control control, int weight) {
        control.setLayoutData(weight);
    }

    /**
     * Keeps only the border and direction bits of the given style and adds
     * {@link SWT#NO_BACKGROUND}.
     */
    private static int toStyleBits(int mainFlags) {
        final int bits = SWT.BORDER | SWT.LEFT_TO_RIGHT | SWT.RIGHT_TO_LEFT;

        return mainFlags & bits | SWT.NO_BACKGROUND;
    }
}
