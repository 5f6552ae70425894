/*
 * Mirrors the move-down action, but moves the single selected item one place earlier. The action
 * is disabled when that item is the list's first element, compared by identity. The reorder is a
 * remove followed by an add while the list's notifier is locked. Afterwards the moved item is
 * reselected and focus is scheduled on the control.
 */
package nortania;

import java.util.List;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class MoveUpAction extends TableAction {

    private final Control control;

    public MoveUpAction(@NotNull ViewSelection selection, @NotNull ListDndPanel target, @NotNull Control control) {
        super(selection, target);
        this.control = control;
        setText(Messages.moveUpLabel());
        setShortcut(ListDndPanel.MOVE_UP_KEY);
        update();
    }

    @Override
    protected boolean isApplicable(@NotNull ViewSelection selection) {
        if (!super.isApplicable(selection)) return false;
        final Object selected = selection.getSingleItem();
        if (selected == null) return false;
        final List objects = ((ViewerListBinder) this.getModel().getValue()).getList();
        final int size = objects.size();
        // The size > 0 test comes first, so get(0) is never called on an empty list.
        return size > 0 && objects.get(0) != selected;
    }

    protected void moveUp(@NotNull ViewSelection selection) {
        final ObservableList objects = ((ViewerListBinder) this.getModel().getValue()).getList();
        final Object selected = selection.getSingleItem();
        final int index = objects.indexOf(selected);
        // Unlock sits in the finally block, so it runs even if remove or add throws.
        objects.getNotifier().lock();
        try {
            objects.remove(index);
            // Moving b (index 1) in [a, b, c] removes it to give [a, c], then inserts it at index
            // 0 to give [b, a, c].
            objects.add(index - 1, selected);
        } finally {
            objects.getNotifier().unlock();
        }
        // The item is reselected by reference, since its row index has changed.
        this.getViewer().select(selected);
        Metrics.focusLater(this.control);
    }

    @Override
    protected void execute(@NotNull Object selection) {
        moveUp((ViewSelection)selection);
    }

    @Override
    protected boolean isApplicable(@NotNull Object selection) {
        return isApplicable((ViewSelection)selection);
    }
}
