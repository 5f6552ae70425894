/*
 * Action that selects the left or right side of a diff view handle. It is enabled only while the
 * handle is synchronizing that side. It listens for group changes on the handle and calls update()
 * on each one.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class GroupChangeAction extends Action implements GroupListener {

	private final DiffViewHandle handle;
	private final boolean right;

	public static @NotNull Action forLeft(@NotNull DiffViewHandle handle) {
		return new GroupChangeAction(handle, false);
	}

	public static @NotNull Action forRight(@NotNull DiffViewHandle handle) {
		return new GroupChangeAction(handle, true);
	}

	private GroupChangeAction(DiffViewHandle handle, boolean right) {
		this.handle = handle;
		this.right = right;
		// Registering in the constructor means every group change reaches notifyGroupChanged for
		// the life of the handle.
		handle.addGroupListener(this);
	}

	@Override
	public void notifyGroupChanged(ComparisonGroup g) {
		update();
	}

	@Override
	protected boolean computeEnabled() {
		// The base condition is checked first; the handle is queried only when that condition
		// passes.
		if (!super.computeEnabled()) {
			return false;
		}

		return this.handle.isSynchronizing(this.right);
	}

	@Override
	protected void execute() {
		this.handle.setSelected(this.right);
	}

}
