/*
 * Passes the single selected item to the model access, inserts the item it hands back at the
 * original's index, and selects it.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

final class CopyAction extends TableAction {

	public CopyAction(@NotNull ViewSelection viewSelection, @NotNull EditableListModel model) {
		super(viewSelection, model);
		setText(Messages.get("Copy"));
		update();
	}

	@Override
	protected boolean isApplicable(@NotNull ViewSelection target) {
		if (!super.isApplicable(target))
			return false;
		// Enabled only when exactly one item is selected.
		return target.getSingleItem() != null;
	}

	protected void copyItem(@NotNull ViewSelection vs) {
		var item = Check.requireNonNull(vs.getSingleItem());
		var access = getModel().getAccess();
		var model = access.getModel();
		// The index is taken before execute runs. The new item therefore lands at that row,
		// pushing the original down by one, e.g. original at 2 moves to 3.
		var index = model.indexOf(item);

		access.execute(item, source -> {
			if (model.indexOf(source) < 0) {
				model.add(index, source);
			}
			getViewer().select((Object) source);
		});
	}

	@Override
	protected void execute(@NotNull Object target) {
		copyItem((ViewSelection) target);
	}
}
