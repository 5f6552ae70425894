package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Sets the view's source to the mode of the current source.
 */
public final class ModeSelectionAction extends FilteredTaskBase {
	public ModeSelectionAction(ActionContext ah) {
		super(ah);
		isVisible();
	}

	@Override protected boolean acceptsEntry(@NotNull ActionContext ah) {
		return super.acceptsEntry(ah) && ah.getTarget() != null;
	}

	protected void performSelection(@NotNull ActionContext ah) {
		// Get view
		TreeView at=ah.getView();

		// Get selected mode
		CopySource m=ah.getTarget();
		if (m==null)
			return;

		// Set selected mode
		at.navigateTo(m);
	}

	@Override protected void execute(@NotNull Object context) {
		performSelection((ActionContext)context);
	}
}
