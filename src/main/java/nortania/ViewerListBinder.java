/*
 * Keeps an EditorTable showing the contents of one ObservableList. setList moves the content
 * listener from the old list to the new one and refreshes. Each change notification refreshes
 * unless the viewer is disposed. Refreshing checks for the SWT thread.
 */
package nortania;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

public final class ViewerListBinder {

	private final ContentListener refresher;
	
	private final EditorTable viewer;
	private ObservableList list;
	
	public ViewerListBinder(@NotNull EditorTable viewer) {
		this.viewer = viewer;
		this.refresher = () -> {
			if (viewer.isDisposed()) {
				return;
			}
			refreshViewer();
		};
	}
	
	public ObservableList getList() {
		return list;
	}
	
	public void setList(ObservableList newList) {
		// Setting the same list again neither re-registers the listener nor refreshes.
		if (list == newList) {
			return;
		}
		if (list != null) {
			list.removeListener(refresher);
			// Cleared before the new list is bound, so passing null leaves the binder unbound and
			// the viewer empty.
			list = null;
		}
		if (newList != null) {
			newList.addListener(refresher);
			list = newList;
		}
		refreshViewer();
	}
	
	public EditorTable getViewer() {
		return this.viewer;
	}

	private void refreshViewer() {
		SwtThreads.checkSwtThread();

		// A null list shows an empty list; a non-null list is set again with the viewer's current
		// sort order.
		viewer.setItems(list != null
			? list        : Collections.emptyList());

		if (list != null) {
			viewer.setItems(list, viewer.getSortOrder());
		}
	}

}
