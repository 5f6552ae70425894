/*
 * Mirrors a table's current selection. It reloads indices and items whenever the viewer reports a
 * change or selection event, then notifies its own listeners. The selected flag also turns
 * selection on the viewer on or off.
 */
package nortania;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ViewSelection extends ChangeSource {

	/**
	 * Kept in the order of viewer.getSelectedItems and refilled in place on each reload.
	 */
	private final List<Object> items = new ArrayList<>();
	private final EditorTable viewer;
	private boolean selected;
	private int[] indices = {};

	public static ViewSelection forViewer(EditorTable viewer) {
		var result = new ViewSelection(viewer);
		// Set after construction so setSelected sees a change from false, notifies, and enables
		// selection on the viewer.
		result.setSelected(true);
		return result;
	}

	public static ViewSelection forModel(ViewerListBinder model) {
		var result = new ViewSelection(model.getViewer());
		result.setSelected(true);
		return result;
	}

	protected ViewSelection(@NotNull EditorTable viewer) {
		this.viewer = viewer;
		viewer.addChangeListener(this::onChange);
		viewer.addSelectionListener(this::onChange);
		// Loads the initial selection without notifying anyone.
		reload();
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		// Repeating the current value does nothing, not even a notification.
		if (this.selected == selected)
			return;
		this.selected = selected;
		notifyChanged();
		viewer.setSelectable(selected);
	}

	public @Nullable Object getSingleItem() {
		if (size() != 1)
			return null;
		return items.iterator().next();
	}

	/**
	 * Returns a new set, so duplicates collapse, order is lost, and callers may change it without
	 * affecting this selection.
	 */
	public @NotNull Set<Object> getItems() {
		return new HashSet<>(items);
	}

	public int size() {
		return items.size();
	}

	/**
	 * Returns -1 unless exactly one index is selected. It reads indices, not items, so it can
	 * differ from getSingleItem.
	 */
	public int getSingleIndex() {
		if (indices.length != 1)
			return -1;
		return indices[0];
	}

	public boolean isSingle() {
		return size() == 1;
	}

	public boolean hasItems() {
		return size() > 0;
	}

	public @NotNull List<Object> getUnmodifiableItems() {
		return Collections.unmodifiableList(items);
	}

	/**
	 * Reloads before notifying, so listeners see the new selection.
	 */
	private void onChange() {
		reload();
		notifyChanged();
	}

	private void reload() {
		indices = viewer.getSelectionIndices();
		items.clear();
		items.addAll(viewer.getSelectedItems());
	}

}
