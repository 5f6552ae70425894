/*
 * Layout for a table with exactly one column, none hidden, that keeps that column as wide as the
 * table's client area. The user cannot resize the column, and the header setting is ignored.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.jetbrains.annotations.NotNull;

public final class SingleColumnLayout implements TableLayoutHandler {

	@Override
	public void configure(@NotNull Table control, @NotNull ColumnManager columns) {
		Check.assertTrue(columns.getColumnCount() == 1);
		Check.assertTrue(columns.getHiddenCount() == 0);

		TableColumn column = control.getColumn(0);
		column.setResizable(false);
		// Refits on every table resize. The width check skips setting a width that is already
		// correct.
		control.addListener(SWT.Resize, e -> fitColumn(control, column));
		// On Linux, the width starts at 1 until the first resize refits it.
		if (Platform2.isLinux()) {
			column.setWidth(1);
		}
	}

	@Override
	public void setHeaderVisible(boolean toVisible) {
		// nothing to do
	}

	@Override
	public boolean canResize(int range, @NotNull TableColumn column) {
		return false;
	}

	private void fitColumn(Table control, TableColumn column) {
		int newWidth = control.getClientArea().width;
		if (column.getWidth() != newWidth) {
			column.setWidth(newWidth);
		}
	}
}
