/*
 * Formats and orders elements by a Date taken from subclasses. format returns null when there is
 * no date and otherwise calls formatDate.
 */
package nortania;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class DateColumnFormatter extends ColumnFormatter
{
	@Nullable
	protected abstract Date toDate(@NotNull Object obj);
	
	protected DateColumnFormatter(@NotNull SelectionChangeListener formatter)	{
		super(formatter);
	}
	
	@Nullable
	public String format(@NotNull Object element) {
		final Date date = toDate(element);
		if (date == null) {
			return null;
		}
		return formatDate(date);
	}
	
	public final int compare(@NotNull Object e1, @NotNull Object e2, boolean isDescending) {
		final Date d1 = toDate(e1);
		final Date d2 = toDate(e2);
		// With both dates present, compares epoch milliseconds and negates the direction-adjusted
		// result. If either date is null, nulls-first ordering applies without regard to
		// isDescending.
		if (d1 != null && d2 != null) {
			final int compareResult = VersionUtils.compareLongs(d1.getTime(), d2.getTime());
			return -VersionUtils.applyDirection(compareResult, isDescending);
		}
			// One of them is null
		return VersionUtils.compareObjectsNullsFirst(d1, d2);
	}
}
