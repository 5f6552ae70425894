/*
 * A date-valued column for subclasses that supply toDate. Formatting and comparison are delegated
 * to a DateConverter, which calls back into this class's toDate. The viewer attach and detach
 * overrides run the superclass step first, then hand the same viewer, or null, to the converter so
 * both track one viewer.
 */
package nortania;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class DateColumnComparator extends TextComparator
{
	private final DateColumnFormatter converter;

	@Nullable
	protected abstract Date toDate(@NotNull Object obj);
	
	protected DateColumnComparator(@NotNull String id, @NotNull SelectionChangeListener formatter) {
		super(id);
		converter = new DateConverter(this, formatter);
	}
	
	@Override
	public String format(@NotNull Object obj) {
		return converter.format(obj);
	}	
	
	@Override
	public final int compare(@NotNull Object obj1, @NotNull Object obj2, boolean reverse) {
		return converter.compare(obj1, obj2, reverse);
	}

	@Override
	public void addListener4(@NotNull EditorTable viewer) {
		super.addListener4(viewer);
		converter.setViewer(viewer);
	}

	@Override
	public void removeListener2(@NotNull EditorTable viewer) {
		super.removeListener2(viewer);
		converter.setViewer(null);
	}
}
