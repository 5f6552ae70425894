/*
 * Reads and changes which of a table's columns are visible, addressing columns by their getName3
 * text. Both the visible list and the full list come from the viewer. Every change builds a new
 * list and hands it back to the viewer as a whole.
 */
package nortania;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ColumnSet {

	private final EditorTable viewer;

	ColumnSet(@NotNull EditorTable viewer) {
		this.viewer = viewer;
	}

	public @NotNull List<ColumnDefinition> getColumns() {
		return viewer.getVisibleColumns();
	}

	private void setColumns(@NotNull List<ColumnDefinition> columns) {
		viewer.setVisibleColumns(columns);
	}

	public List<String> getColumnNames() {
		List<String> result = new ArrayList<>();
		for (ColumnDefinition column : getColumns()) {
			result.add(column.getName3());
		}
		return result;
	}

	/**
	 * Names of columns present in the full list but not visible, sorted alphabetically.
	 */
	public List<String> getHiddenColumnNames() {
		var visible = getColumns();
		var result = new ArrayList<String>();
		for (var column : viewer.getAllColumns()) {
			if (visible.contains(column)) {
				continue;
			}
			result.add(column.getName3());
		}
		Collections.sort(result);
		return result;
	}

	/**
	 * With toAdd, returns the visible column of that name, or else appends the matching hidden
	 * column, makes it visible and returns it. Returns null if no column has the name. Without
	 * toAdd, hides the visible match and returns null in every case.
	 */
	public @Nullable ColumnDefinition findColumn(String name, boolean toAdd) {
		// Edits a copy and applies it only through setColumns, so an unknown name leaves the
		// visible columns untouched.
		var columns = new ArrayList<>(getColumns());
		var select = findIn(name, columns);

		if (toAdd) {
			if (select != null)
				return select;
			var add = findIn(name, viewer.getAllColumns());
			if (add == null)
				return null;
			columns.add(add);
			setColumns(columns);
			return add;
		}

		// toRemove
		if (select == null)
			return null;
		columns.remove(select);
		setColumns(columns);
		return null;
	}

	private @Nullable ColumnDefinition findIn(String name, List<ColumnDefinition> columns) {
		for (ColumnDefinition column : columns) {
			// The first match wins, and Objects.equals lets a null name match a column whose name
			// is null.
			if (Objects.equals(name, column.getName3())) {
				return column;
			}
		}
		return null;
	}

}
