/*
 * Multi-column row sorting for an SWT table. Each column registered with addColumn gets a
 * SortColumnEntry and a click listener. The ordered sortEntries list says which columns sort and
 * in what priority, with the first as primary. compare builds a comparator lazily, and any change
 * to that list's membership or order drops it, so it is rebuilt on next use. A column click
 * reorders the list, updates the header arrow, calls the refresher and then the optional
 * onSortChanged hook.
 */
package nortania;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.jetbrains.annotations.NotNull;

final class TableSorter
{
	private static final Logger LOG = Log2.getLogger("q.table.sorting");
	private static final BooleanOption multiColumnSetting = new MultiColumnSortSetting();

	/**
	 * Maps registered columns to their entries; only these columns can be sorted by.
	 */
	private final Map columnEntries;
	private final List sortEntries;
	private final Table table;
	private final SortRefresher refresher;
	/**
	 * Cached; null means rebuild from sortEntries on the next compare.
	 */
	private Comparator comparator;

	private Runnable onSortChanged;

	public TableSorter(final @NotNull Table table, SortRefresher refresher)
	{
		super();

		this.columnEntries = new HashMap();
		this.sortEntries = new LinkedList();
		this.refresher = refresher;
		this.table = table;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		for (SortColumnEntry sce : (List<SortColumnEntry>) sortEntries)
		{
			if (sb.length() > 0)
			{
				sb.append(", ");
			}
			sb.append(sce.toString());
		}
		sb.insert(0, '(');
		sb.append(')');
		return sb.toString();
	}

	public int compare(Object o1, Object o2)
	{
		if (comparator == null)
		{
			// The setting is read once per built comparator, so a change takes effect only after
			// the sort list changes.
			boolean useMultipleColumns = multiColumnSetting.getValue();
			comparator = ((x, y) -> {
				for (SortColumnEntry entry : (List<SortColumnEntry>) sortEntries)
				{
					int result = entry.columnComparator.compare(x, y, entry.descending);
					// With multiple columns off, the first entry's result decides even on ties; an
					// empty list makes all rows equal.
					if (result != 0 || !useMultipleColumns)
					{
						return result;
					}
				}

				return 0;
			});
		}

		return comparator.compare(o1, o2);
	}

	public void addColumn(final @NotNull TableColumn column, final @NotNull ColumnComparator columnComparator)
	{
		column.addListener(SWT.Selection, event -> onColumnClicked(column));

		columnEntries.put(column, new SortColumnEntry(columnComparator, column));
	}

	public List getSortColumns()
	{
		List tableColumns = new ArrayList(sortEntries.size());
		for (SortColumnEntry sce : (List<SortColumnEntry>) sortEntries)
		{
			tableColumns.add(sce.column);
		}

		return tableColumns;
	}

	public boolean isDescending(TableColumn column)
	{
		SortColumnEntry sortColumnEntry = (SortColumnEntry) columnEntries.get(column);
		if (sortColumnEntry == null)
		{
			throw new UnknownValueException("column " + column.getText() + " has not been registered for sorting");
		}

		return sortColumnEntry.descending;
	}

	public void clearSorting()
	{
		sortEntries.clear();
		comparator = null;
	}

	public void addSortColumn(final @NotNull TableColumn column, boolean descending)
	{
		SortColumnEntry sortColumnEntry = (SortColumnEntry) columnEntries.get(column);
		if (sortColumnEntry == null)
		{
			throw new UnknownValueException("column " + column.getText() + " has not been registered for sorting");
		}
		sortColumnEntry.descending = descending;

		// Appended as the lowest-priority key; call clearSorting first to build a new order from
		// scratch.
		sortEntries.add(sortColumnEntry);
		comparator = null;
	}

	public void updateTableHeader()
	{
		// With no sort entries or a hidden header, the arrow is cleared and the refresher is not
		// called.
		if (sortEntries.isEmpty() || !table.getHeaderVisible())
		{
			table.setSortColumn(null);
			table.setSortDirection(SWT.NONE);
		}
		else
		{
			SortColumnEntry entry = (SortColumnEntry) sortEntries.get(0);
			table.setSortColumn(entry.column);
			table.setSortDirection(entry.getSortDirection());

			refresher.refreshAfterResorting();
		}
	}

	public void removeColumns(final @NotNull List columns)
	{
		boolean changed = false;
		for (TableColumn column : (List<TableColumn>) columns)
		{
			SortColumnEntry entry = (SortColumnEntry) columnEntries.remove(column);
			// Each column is unregistered even if it was not sorting; the comparator is dropped
			// only when the sort list lost an entry.
			if (entry != null && sortEntries.remove(entry))
			{
				changed = true;
			}
		}
		if (changed)
		{
			comparator = null;
		}
	}

	private void onColumnClicked(final @NotNull TableColumn column)
	{
		SortColumnEntry entry = (SortColumnEntry) Check.requireNonNull((SortColumnEntry) columnEntries.get(column));

		LOG.info("Clicked table column " + entry.toString() + " for table " + Debug.dump(table));
		// Clicking the primary column flips its direction; the comparator reads descending live,
		// so it stays valid. Any other column moves to the front ascending: with (B ^, A ^),
		// clicking A gives (A ^, B ^).
		if (CollectionUtils.firstOrNull(sortEntries) == entry)
		{
			entry.descending = !entry.descending;
		}
		else
		{
			sortEntries.remove(entry);
			entry.descending = false;
			sortEntries.add(0, entry);
			comparator = null;
		}

		LOG.info("Sort order now: " + toString() + " for table " + Debug.dump(table));

		updateTableHeader();

		if (onSortChanged != null)
		{
			onSortChanged.run();
		}
	}
}
