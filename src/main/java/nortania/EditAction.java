/*
 * Edits the single selected item through the model access. It then reports a list change and
 * reselects the item.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EditAction extends TableAction {

	public EditAction(@NotNull ViewSelection viewSelection, @NotNull EditableListModel model) {
		super(viewSelection, model);
		setText(Messages.get("Edit"));
		update();
	}

	@Override
	protected boolean isApplicable(@NotNull ViewSelection target) {
		// Enabled only when exactly one item is selected.
		if (!super.isApplicable(target))
			return false;
		return target.getSingleItem() != null;
	}

	protected void editItem(@NotNull ViewSelection vs) {
		editItemThen(vs, null);
	}

	/**
	 * then may be null. When given, it runs inside the access callback after fireChanged and
	 * select, so it sees the refreshed list and selection.
	 */
	protected final void editItemThen(ViewSelection vs, @Nullable Runnable then) {
		var access = getModel().getAccess();
		var item = Check.requireNonNull(vs.getSingleItem());
		access.execute(item, () -> {
			access.getModel().fireChanged();
			getViewer().select(item);
			if (then != null) {
				then.run();
			}
		});
	}

	@Override
	protected void execute(@NotNull Object target) {
		editItem((ViewSelection) target);
	}

}
