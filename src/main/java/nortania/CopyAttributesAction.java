/*
 * Places the context's selected entries and their file system into the file clipboard, passing
 * along the copyAttributes flag fixed at construction. The action accepts a context only when it
 * has a file system and at least one entry.
 */
package nortania;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

final class CopyAttributesAction extends FilteredTaskBase {
	private final boolean copyAttributes;
	private final FileClipboard copier;

	public CopyAttributesAction(boolean copyAttributes, ActionContext ah, ApplicationContext x) {
		super(ah);
		this.copyAttributes=copyAttributes;

		this.copier=x.getRefreshScheduler();

		isVisible();
	}

	@Override protected boolean acceptsEntry(@NotNull ActionContext ah) {
		return super.acceptsEntry(ah) && ah.getFileSystem()!=null && ah.getCount()>0;
	}

	protected void performSelection(@NotNull ActionContext ah) {
		PathFileSystem current = ah.getFileSystem();
		Set fhs = ah.getEntries();
		// Repeats the acceptsEntry conditions, so a direct call with no file system or an empty
		// selection leaves the clipboard unchanged.
		if (current==null || fhs.isEmpty())
			return;

		copier.setContents(current, fhs, copyAttributes);
	}

	@Override protected void execute(@NotNull Object context) {
		performSelection((ActionContext)context);
	}
}
