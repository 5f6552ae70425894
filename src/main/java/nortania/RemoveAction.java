/*
 * Deletes every selected item from the list and keeps a nearby row selected. The action is bound
 * to the Delete key.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

public class RemoveAction extends TableAction {

	public RemoveAction(@NotNull ViewSelection viewSelection, @NotNull EditableListModel model) {
		super(viewSelection, model);
		setText(Messages.getRemove());
		setShortcut(Shortcut.of(SWT.NONE, SWT.DEL));
		update();
	}

	@Override
	protected boolean isApplicable(@NotNull ViewSelection target) {
		if (!super.isApplicable(target))
			return false;
		// Enabled only when at least one item is selected.
		return target.getItems().size() > 0;
	}

	protected void removeItems(@NotNull ViewSelection vs) {
		var items = getModel().getAccess().getModel();
		var index = getViewer().getSelectionIndex();
		var selected = vs.getItems();
		items.removeAll(selected);
		// Keeps the old selection row, clamped to the new last row. For example, row 4 in a list
		// shrunk to 3 items becomes 2; an empty list gives -1.
		index = Math.min(index, items.size() - 1);
		getViewer().setSelectionIndex(index);
	}

	@Override
	protected void execute(@NotNull Object target) {
		removeItems((ViewSelection) target);
	}

}
