/*
 * A numeric column: subclasses supply toLong. The text is the decimal string, ordering is numeric
 * with applyDirection applied, and getLanguageId returns true.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class LongComparator extends TextComparator
{
	protected abstract long toLong(Object element);

	protected LongComparator(@NotNull String id) {
		super(id);
	}
	
	@Override
	@Nullable
	public String format(@NotNull Object element) {
		// Never returns null, despite the annotation.
		return String.valueOf(toLong(element));
	}
	
	@Override
	public int compare(@NotNull Object e1, @NotNull Object e2, boolean isDescending) {
		return VersionUtils.applyDirection(compareLongs(toLong(e1), toLong(e2)), isDescending);
	}
	
	@Override
	public final boolean getLanguageId() {
		return true;
	}

	private int compareLongs(long i1, long i2) {
		return VersionUtils.compareLongs(i1, i2);
	}
}
