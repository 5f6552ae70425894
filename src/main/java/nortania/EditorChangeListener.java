/*
 * Keeps the viewer's margin and canvas current. A line change refreshes the margin only when the
 * line count has moved, and otherwise just redraws. Scrolling repaints at once and then updates
 * the viewport, and a sequence change only redraws.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class EditorChangeListener implements LinesChangedListener, ModelChangeListener2, ScrollListener {

    final LineTextView viewer;
    /**
     * Starts at 0, so the first change on a non-empty view refreshes the margin.
     */
    private int lastLineCount;

    EditorChangeListener(LineTextView textView) {
        viewer = textView;
    }

    @Override
    public void linesChanged(LinesChangedEvent changes) {
        int currentLineCount = viewer.getSize();
        if (currentLineCount != lastLineCount) {
            lastLineCount = currentLineCount;
            viewer.refreshMargin();
        } else {
            viewer.getCanvas().redraw();
        }
    }

    @Override
    public void scrolled(@NotNull LineTextView view) {
        if (view == null) {
            $$$reportNull$$$0(0);
        }

        viewer.getCanvas().redraw();
        // update paints the queued redraw immediately, before updateViewport runs.
        viewer.getCanvas().update();
        viewer.updateViewport();
    }

    @Override
    public void onSequenceChanged(IndexedSequence sequence, boolean lineCountChanged) {
        viewer.getCanvas().redraw();
    }

    private static void $$$reportNull$$$0(int parameterIndex) {
        throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    }
}
