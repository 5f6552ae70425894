/*
 * Adds an item to the edited list through the model access and selects it. It inserts at the
 * single selected row, or appends at the end when there is no such row.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

final class AddAction extends TableAction {

	public AddAction(@NotNull ViewSelection viewSelection, @NotNull EditableListModel model) {
		super(viewSelection, model);
		setText(Messages.get("Add"));
		update();
	}

	protected void addItem(@NotNull ViewSelection vs) {
		var access = getModel().getAccess();
		var index = findInsertIndex(vs, access);
		// Passes null as the source item. The callback inserts the item it receives at the chosen
		// index unless the list already holds it, and selects it either way.
		access.execute(null, item -> {
			if (access.getModel().indexOf(item) < 0) {
				access.getModel().add(index, item);
			}
			getViewer().select((Object) item);
		});
	}

	private int findInsertIndex(ViewSelection vs, TreeModelAccess access) {
		int index = vs.getSingleIndex();
		// An index outside 0 to size - 1 appends instead. For example, -1 from a missing single
		// selection in a 3-item list gives 3, and an empty list always gives 0.
		if (!MathUtils.isInRange(0L, index, access.getModel().size() - 1)) {
			index = access.getModel().size();
		}
		return index;
	}

	@Override
	protected void execute(@NotNull Object target) {
		addItem((ViewSelection) target);
	}

}
