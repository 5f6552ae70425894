/*
 * Sort state of one registered table column, shared by TableSorter's column map and its ordered
 * sort list.
 */
package nortania;

import org.eclipse.swt.widgets.TableColumn;
import org.jetbrains.annotations.NotNull;

final class SortColumnEntry
{
	final ColumnComparator columnComparator;
	final TableColumn column;
	boolean descending;

	SortColumnEntry(final @NotNull ColumnComparator columnComparator, final @NotNull TableColumn column)
	{
		this.columnComparator = columnComparator;
		this.column = column;
	}

	@Override
	public String toString()
	{
		return column.getText() + " " + (descending ? 'v' : '^');
	}

	/**
	 * Value handed to Table.setSortDirection: one constant for descending, another for ascending.
	 */
	protected int getSortDirection()
	{
		return descending ? 1024 : 128;
	}
}
