/*
 * Executing the action calls clear on the FileClipboard taken from
 * ApplicationContext.getRefreshScheduler at construction; the entries in the action context play
 * no part.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Clears the file clipboard.
 */
final class CopierSelectionAction extends FilteredTaskBase {
	private final FileClipboard copier;

	public CopierSelectionAction(ActionContext ah, ApplicationContext x) {
		super(ah);
		this.copier=x.getRefreshScheduler();

		init();
	}

	protected void performSelection(@NotNull ActionContext ah) {
		copier.clear();
	}

	@Override protected void execute(@NotNull Object context) {
		performSelection((ActionContext)context);
	}
}
