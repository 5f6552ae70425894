/*
 * Forwards toDate to the owning DateColumnComparator, which lets that comparator reuse this
 * formatter's date formatting and ordering.
 */
package nortania;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class DateConverter extends DateColumnFormatter
{
	final DateColumnComparator owner;
	
	DateConverter(DateColumnComparator owner, SelectionChangeListener formatter) {
		super(formatter);
		this.owner = owner;
	}

	@Override
	@Nullable
	protected Date toDate(@NotNull Object obj) {
		return owner.toDate(obj);
	}
}
