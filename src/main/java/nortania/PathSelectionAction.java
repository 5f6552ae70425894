package nortania;

import org.jetbrains.annotations.NotNull;

public final class PathSelectionAction extends FilteredTaskBase {
	public PathSelectionAction(ActionContext ah) {
		super(ah);
		init();
	}

	@Override protected boolean acceptsEntry(@NotNull ActionContext ah) {
		return super.acceptsEntry(ah) && ah.getView().getSource().hasParent(); // Goto Parent, as ".." opens
	}

	protected void performSelection(@NotNull ActionContext ah) {
		// Get view
		TreeView at=ah.getView();

		// Get selected path
		CopySource parent=at.getSource().getParent();
		if (parent==null)
			return;

		// Open the file system of the path
		at.setFolder(parent);
	}

	@Override protected void execute(@NotNull Object context) {
		performSelection((ActionContext)context);
	}
}
