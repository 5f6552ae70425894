/*
 * Opens the view's current path as a PathFileSystem folder in the same view. The action accepts a
 * context only when the view has a path, and performSelection checks again, so a null path leaves
 * the view unchanged.
 */
package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public final class PathSelectionAction extends FilteredTaskBase {
	public PathSelectionAction(ActionContext ah) {
		super(ah);
		init();
	}

	@Override protected boolean acceptsEntry(@NotNull ActionContext ah) {
		return super.acceptsEntry(ah) && ah.getView().getPath()!=null;
	}

	protected void performSelection(@NotNull ActionContext ah) {
		// Get view
		TreeView at=ah.getView();

		// Get selected path
		Path path=at.getPath();
		if (path==null)
			return;

		// Open the file system of the path
		at.setFolder(PathFileSystem.ofPath(path));
	}

	@Override protected void execute(@NotNull Object context) {
		performSelection((ActionContext)context);
	}
}
