/*
 * Undo and redo actions for a LineTextView, passed on to the viewer's scrollHelper but blocked
 * while its selectionMode is NONE. In that mode undo and redo throw UnknownValueException, and
 * canUndo and canRedo report false. Granularity is read straight from the viewer, and scroll hooks
 * go to ensureLineVisible and notifyScrolled.
 */
package nortania;

import org.eclipse.swt.custom.StyledText;

class EditorActions2 extends EditorActions {

    final LineTextView viewer;

    EditorActions2(LineTextView viewer, StyledText text) {
        super(text);
        this.viewer = viewer;
    }

    @Override
    public void undo() {
        if (viewer.selectionMode == DiffGranularity.NONE) {
            throw new UnknownValueException();
        }

        viewer.scrollHelper.undo();
    }

    @Override
    public void redo() {
        if (viewer.selectionMode == DiffGranularity.NONE) {
            throw new UnknownValueException();
        }

        viewer.scrollHelper.redo();
    }

    @Override
    public boolean canUndo() {
        // Both the helper's history and a non-NONE mode are required, matching the guard in undo.
        return viewer.scrollHelper.canUndo() && (viewer.selectionMode != DiffGranularity.NONE);
    }

    @Override
    public boolean canRedo() {
        return viewer.scrollHelper.canRedo() && (viewer.selectionMode != DiffGranularity.NONE);
    }

    @Override
    public DiffGranularity getGranularity() {
        return viewer.selectionMode;
    }

    /**
     * Casts scrollHelper to ScrollHelperImpl, so any other helper type makes this throw
     * ClassCastException.
     */
    @Override
    public void setEditable(boolean editable) {
        ((ScrollHelperImpl) viewer.scrollHelper).setBulkChange(editable);
    }

    @Override
    protected void setTopPixel(int line) {
        viewer.ensureLineVisible(line);
    }

    @Override
    protected void onScrolled() {
        viewer.notifyScrolled();
    }
}
